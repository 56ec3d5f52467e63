/*
 * Keeps a second set of switches and one timestamp in a private preference file. A lazily created
 * singleton reaches them while holding only the application context. The file is opened on the
 * first read or write and cached in a field, and each setter commits a single value straight away.
 * Most switches are ints defaulting to 1, the IM switch defaults to 0, and collection visibility
 * is a boolean derived from an int. getServiceConfig builds its result from constants in G, not
 * from the stored service-config string.
 */
package com.vallalor.android.mts.client.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;

public class SYSTEM {
    private static final String AREA_FOCUS_TRIGGER = "AREA_FOCUS_TRIGGER";
    private static final String IM_TRIGGER = "IM_TRIGGER";
    private static final String REPLY_TRIGGER = "REPLY_TRIGGER";
    private static final String SERVICE_CONFIG = "SERVICE_CONFIG";
    private static final String SHOW_COLLECTION_MODULE = "SHOW_COLLECTION_MODULE";
    private static final String SPEECH_TRIGGER = "SPEECH_TRIGGER";
    private static final String SYSTEM_REPORT_NEXT_REQUIRE_TIME = "SYSTEM_REPORT_NEXT_REQUIRE_TIME";
    private static final String TAKE_PHOTO_TRIGGER = "TAKE_PHOTO_TRIGGER";
    /**
     * Set by getInstance under the class lock.
     */
    private static SYSTEM instance;
    /**
     * Opened by getPreference on first use and reused afterwards.
     */
    private SharedPreferences preference;
    Context context;

    /**
     * The constructor is public, so separate instances are possible besides the singleton; each
     * keeps only the application context.
     */
    public SYSTEM(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SYSTEM getInstance(Context context) {

        // Same double-checked pattern as P.getInstance; returns null if first called with a null
        // context.
        if (instance == null && context != null) {
            synchronized (SYSTEM.class) {
                if (instance == null && context != null) {
                    instance = new SYSTEM(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private SharedPreferences getPreference() {
		// Two threads may race here, but getSharedPreferences returns the framework's cached
		// object for one file name, so both get the same instance.
		if (preference == null) {
			preference = context.getSharedPreferences(
					"ctsi_system",
					Context.MODE_PRIVATE);
		}
		return preference;
	}

    /**
     * 获取下次上报检查时间
     */
    public long getSystemReportNextCheckTime() {
        SharedPreferences p = getPreference();
        // Returns 0 when no time was ever saved, which compares as already in the past against the
        // current time.
        return p.getLong(SYSTEM_REPORT_NEXT_REQUIRE_TIME, 0L);
    }

    /**
     * 设置下次上报检查时间
     * 
     * @param time
     *            时间
     */
    public void setSystemReportNextCheckTime(long time) {
        SharedPreferences p = getPreference();
        SharedPreferences.Editor editor = p.edit();
        editor.putLong(SYSTEM_REPORT_NEXT_REQUIRE_TIME, time);
        editor.commit();
    }

    /**
     * 设置语音输入触发开关
     * 
     * @param trigger
     */
    public void setSpeechTrigger(int trigger) {
        SharedPreferences p = getPreference();
        SharedPreferences.Editor editor = p.edit();
        editor.putInt(SPEECH_TRIGGER, trigger);
        editor.commit();
    }

    /**
     * 语音输入触发开关
     */
    public int getSpeechTrigger() {
        SharedPreferences p = getPreference();
        // Defaults to 1 while no value has been stored.
        return p.getInt(SPEECH_TRIGGER, 1);
    }

    /**
     * 设置区域聚焦开关
     * 
     * @param trigger
     */
    public void setAreaFocusTrigger(int trigger) {
        SharedPreferences p = getPreference();
        SharedPreferences.Editor editor = p.edit();
        editor.putInt(AREA_FOCUS_TRIGGER, trigger);
        editor.commit();
    }

    /**
     * 区域聚焦开关
     */
    public int getAreaFocusTrigger() {
        SharedPreferences p = getPreference();
        return p.getInt(AREA_FOCUS_TRIGGER, 1);
    }

    /**
     * 设置拍照模式开关
     * 
     * @param trigger
     */
    public void setTakePhotoTrigger(int trigger) {
        SharedPreferences p = getPreference();
        SharedPreferences.Editor editor = p.edit();
        editor.putInt(TAKE_PHOTO_TRIGGER, trigger);
        editor.commit();
    }

    /**
     * 设置是否显示收藏模块
     * 
     * @param trigger
     *            0为关闭，其他为打开
     */
    public void setShowCollectionModuler(int trigger) {
        SharedPreferences p = getPreference();
        SharedPreferences.Editor editor = p.edit();
        // Only zero versus non-zero matters: 0 stores false, while 1, 2 or -1 all store true; the
        // int itself is not kept.
        if (trigger == 0) {
            editor.putBoolean(SHOW_COLLECTION_MODULE, false);
        } else {
            editor.putBoolean(SHOW_COLLECTION_MODULE, true);
        }
        editor.commit();
    }

    /**
     * 获得回复开关状态
     */
    public boolean getReplyStatus() {
        SharedPreferences p = getPreference();
        // Defaults to true while no status has been stored.
        return p.getBoolean(REPLY_TRIGGER, true);
    }

    /**
     * 设置回复开关状态
     * 
     * @param status
     */
    public void setReplyStatus(boolean status) {
        SharedPreferences p = getPreference();
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean(REPLY_TRIGGER, status);
        editor.commit();
    }

    /**
     * 设置即时通信开关状态
     * 
     * @param imTrigger
     */
    public void setIMStatus(int imTrigger) {
        SharedPreferences p = getPreference();
        SharedPreferences.Editor editor = p.edit();
        editor.putInt(IM_TRIGGER, imTrigger);
        editor.commit();
    }

    /**
     * 获得即时通信开关状态
     */
    public int getIMStatus() {
        SharedPreferences p = getPreference();
        // Defaults to 0, unlike the other int switches here, which default to 1.
        return p.getInt(IM_TRIGGER, 0);
    }

    /**
     * 拍照模式开关
     */
    public int getTakePhotoTrigger() {
        SharedPreferences p = getPreference();
        return p.getInt(TAKE_PHOTO_TRIGGER, 1);
    }

    /**
     * 获取是否显示收藏模块
     */
    public boolean getShowCollectionModuler() {
        SharedPreferences p = getPreference();
        // False until setShowCollectionModuler is called with a non-zero value.
        return p.getBoolean(SHOW_COLLECTION_MODULE, false);
    }

    /**
     * 服务配置，使用G中的OSS配置信息
     */
    public GetServiceConfig getServiceConfig() {
        // Never reads SERVICE_CONFIG: the result always carries the host, keys and bucket
        // constants from G, so the string stored by setServiceConfig does not change it.
        GetServiceConfig result = new GetServiceConfig();
        result.setOosHost(G.OSS_HOST);
        result.setOosAkey(G.OSS_AKEY);
        result.setOosSkey(G.OSS_SKEY);
        result.setOosBucket(G.OSS_MTS_BUCKET);
        return result;
    }

    public void setServiceConfig(String str) {
        SharedPreferences p = getPreference();
        SharedPreferences.Editor editor = p.edit();
        // Stores the raw string as given; nothing in this class parses it.
        editor.putString(SERVICE_CONFIG, str);
        editor.commit();
    }
}
