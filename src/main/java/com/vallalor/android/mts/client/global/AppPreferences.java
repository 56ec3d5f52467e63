/*
 * Stores the client's per-user settings in the app's default SharedPreferences through one lazily
 * created shared instance reached with GetInstance. Each getter reads one key and falls back to a
 * fixed default. Each setter opens an editor, puts the value and commits it synchronously. Configs
 * and AlarmPlans objects are turned into JSON text with GlobalConfig before storing and parsed
 * back on reading. The two Updated_ flags are ordinary fields rather than preferences, so they
 * start false whenever the instance is created.
 */
package com.vallalor.android.mts.client.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vallalor.android.mts.client.biz.background.timer.AlarmPlans;
import com.vallalor.android.mts.client.biz.protocal.authority.app.Configs;

public class AppPreferences {

	/**
	 * The single shared instance, left null until the first GetInstance call creates it.
	 */
	private static AppPreferences info;
	/**
	 * Protected rather than private, so subclasses can still construct instances; other callers go
	 * through GetInstance.
	 */
	protected AppPreferences() {
	}

	public static AppPreferences GetInstance() {
		// The first call creates the instance, and every later call returns that same object.
		if (info == null)
			info = new AppPreferences();

		return info;
	}
	
	public String getImsi(Context context) {
		// Nothing in this class writes "imsi", so this only reads a value stored elsewhere, or ""
		// when it is absent.
		return PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getString("imsi", "");
	}

	/**
	 * 返回用户登录后保存的userName
	 * 
	 * @param context
	 * @return 用户登录的Name
	 */
	public String getRealUserName(Context context) {
		// Returns "" until setRealUserName has stored a name under the same key.
		return PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getString("PREFERENCE_USERNAME", "");
	}

	/**
	 * 将当前用户登录的name放入到SharedPreferences.
	 * @param context
	 * @param username
	 */
	public void setRealUserName(Context context, String username) {

		// Going through the application context reaches the same default preference file whichever
		// activity or service context the caller passes.
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		edit.putString("PREFERENCE_USERNAME", username);
		// commit writes to disk before returning; the boolean it returns is ignored here, so a
		// failed write goes unnoticed by the caller.
		edit.commit();
	}
	
	
	/**
	 * 获取当前用户的电话号码.
	 * @param context
	 * @return String PN
	 */
	public String getPhoneNumber(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getString(
				"PREFERENCE_PN", "");
	}

	/**
	 * 存储当前电话号码
	 * @param context
	 * @param pn
	 */
	public void setPhoneNumber(Context context, String pn) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		edit.putString("PREFERENCE_PN", pn);
		edit.commit();
	}
	
	/**
	 * 获取当前用户对应的EnterpriseId
	 * @param context
	 * @return
	 */
	public String getEnterpriseId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getString("PREFERENCE_EnterpriseId",
				"");
	}

	/**
	 * 存储当前用户对应的EnterpriseId
	 * @param context
	 * @param enterprise
	 */
	public void setEnterpriseId(Context context, String enterprise) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		edit.putString("PREFERENCE_EnterpriseId", enterprise);
		edit.commit();
	}
	/**
	 * 当前用户是否发送过当日上班状态给指挥中心.
	 * @param context
	 * @return true 已经发送过， false没有发送过
	 */
	public boolean isSendRegisterMessage(Context context) {
		// Defaults to false, so a user with no stored flag reads as not having sent the day's
		// report.
		return PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getBoolean(
				"PREFERENCE_HASSENDREGISTERMSG", false);
	}

	/**
	 * 将是否发送过当日上班状态保存.
	 * @param context
	 * @param sendRegisterMessage
	 */
	public void setSendRegisterMessage(Context context, boolean sendRegisterMessage) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		edit.putBoolean("PREFERENCE_HASSENDREGISTERMSG", sendRegisterMessage);
		edit.commit();
	}
	
	private int AuthorityCode;
	/**
	 * Held only in memory and never written to preferences, so the value is lost when the process
	 * restarts.
	 */
	private boolean Updated_Customer = false;
	private boolean Updated_Outworker = false;
	
	/**
	 * 获取任务模块未读任务数
	 * @param context
	 * @return
	 */
	public int getUnfinishTaskNumber(Context context) {
		// Returns 0 when no count has been stored yet.
		return PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getInt("PREFERENCE_TASK_UNREADNUM",
				0);
	}

	/**
	 * 将任务模块未读任务数存储
	 * @param context
	 * @param num
	 */
	public void setUnFinishTaskNumber(Context context, int num) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		edit.putInt("PREFERENCE_TASK_UNREADNUM", num);
		edit.commit();
	}
	
	
	/**
	 * 存储任务模块轮询时间戳
	 * @param context
	 * @param time
	 */
	public void setTaskTimeStamp(Context context, long time) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		// Stored as a long so the full value passed in is kept, and getTaskTimeStamp reads the
		// same key back.
		edit.putLong("PREFERENCE_CHECKSTATUS_TASK_TIMESTAMP", time);
		edit.commit();
	}

	/**
	 * 获取任务模块轮询时间戳
	 * @param context
	 * @return
	 */
	public long getTaskTimeStamp(Context context) {
		// Before any timestamp is stored this returns 1, not 0, so callers never see a zero stamp.
		return PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getLong("PREFERENCE_CHECKSTATUS_TASK_TIMESTAMP", 1);
	}

	/**
	 * 存储公告模块轮询时间戳
	 * @param context
	 * @param time
	 */
	public void setNoticeTimeStamp(Context context, long time) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		edit.putLong("PREFERENCE_CHECKSTATUS_NOTICE_TIMESTAMP", time);
		edit.commit();
	}

	/**
	 * 获取公告模块轮询时间戳
	 * @param context
	 * @return
	 */
	public long getNoticeTimeStamp(Context context) {
		// Like the task stamp, this defaults to 1 when setNoticeTimeStamp has never run.
		return PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getLong("PREFERENCE_CHECKSTATUS_NOTICE_TIMESTAMP", 1);
	}

	/**
	 * 将定位单选类型保存
	 * @param context
	 * @param type
	 */
	public void setSingleLocationType(Context context, int type) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		edit.putInt("PREFERENCE_SINGLE_LOCATIONTYPE", type);
		edit.commit();
	}

	/**
	 * 获取定位单选类型
	 * @param context
	 * @return
	 */
	public int getSingleLocationType(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getInt("PREFERENCE_SINGLE_LOCATIONTYPE",
				0); // 0为轮询单选
	}

	/**
	 * 获取模块配置
	 * @param context
	 * @return
	 */
	public Configs getClientConfigs(Context context) {
		// The whole Configs object lives in one string key; before setClientConfigs runs, the
		// empty string is handed to GlobalConfig.fromJson, so what comes back depends on how that
		// method treats "".
		String configString =  PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getString("PREFERENCE_CLIENT_CONFIGS",
						"");
		Configs configs = GlobalConfig.fromJson(configString, Configs.class);
		return configs;
	}

	/**
	 * 存储模块配置
	 * @param context
	 * @param configs
	 */
	public void setClientConfigs(Context context,Configs configs) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		// Serialising to JSON lets the object fit in a string preference; getClientConfigs
		// reverses this with fromJson on the same key.
		String configString = GlobalConfig.toJson(configs);
		edit.putString("PREFERENCE_CLIENT_CONFIGS",configString);
		edit.commit();
	}

	/**
	 * 获取刷卡签到闹钟设置
	 * @param context
	 * @return
	 */
	public AlarmPlans getAlarmPlans(Context context) {
		// Same JSON round trip as the client configs, using its own key, so the two never
		// overwrite each other.
		String configString =  PreferenceManager.getDefaultSharedPreferences(
				context.getApplicationContext()).getString("PREFERENCE_ALARMPLANS",
				"");
		AlarmPlans alarmPlans = GlobalConfig.fromJson(configString, AlarmPlans.class);
		return alarmPlans;
	}

	/**
	 * 存储刷卡签到闹钟设置
	 * @param context
	 * @param alarmPlans
	 */
	public void setAlarmPlans(Context context,AlarmPlans alarmPlans) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		String alarmPlansString = GlobalConfig.toJson(alarmPlans);
		edit.putString("PREFERENCE_ALARMPLANS",alarmPlansString);
		edit.commit();
	}

	/**
	 * 获取签到提醒设置值
	 * @param context
	 * @return
	 */
	public int getSignAlarmDate(Context context) {
		// Reads the "sign_policy" key that setSignAlarmDate writes, and defaults to 0.
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("sign_policy",0);
	}

	public void setSignAlarmDate(Context context,int date) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		edit.putInt("sign_policy", date);
		edit.commit();
	}

	/**
	 * Reads the in-memory field only, so it reports false after the instance is recreated,
	 * whatever was set before.
	 */
	public boolean isUpdated_Customer() {
		return Updated_Customer;
	}

	public void setUpdated_Customer(boolean updated_Customer) {
		Updated_Customer = updated_Customer;
	}

	public boolean isUpdated_Outworker() {
		return Updated_Outworker;
	}

	public void setUpdated_Outworker(boolean updated_Outworker) {
		Updated_Outworker = updated_Outworker;
	}

    /**
     * 设置是否为电信
     * @param context
     * @param isct
     */
	public void setIsCT(Context context,boolean isct){
	    SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	    SharedPreferences.Editor edit =preference.edit();
	    edit.putBoolean("PREFERENCE_ISCT",isct);
        edit.commit();
    }

    /**
     * 是否为电信
     * @param context
     * @return
     */
	public boolean IsCT(Context context){
	    // Defaults to true, so a device with no stored value is treated as CT until setIsCT(false)
	    // is called.
	    return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean("PREFERENCE_ISCT",true);
    }

	/**
	 * 存储话机按钮控件的MarginLeft和MarginTop值
	 */
	public void setTelephonyMarginLeftAndTop(Context context,int marginLeft,int marginTop){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Both margins go through the same editor, so a single commit stores the pair together.
		SharedPreferences.Editor edit = preference.edit();
		edit.putInt("PREFERENCE_TELEPHONY_MARGINLeft",marginLeft);
		edit.putInt("PREFERENCE_TELEPHONY_MARGINTOP",marginTop);
		edit.commit();
	}

	/**
	 * 获得话机按钮控件的上一次MarginLeft和MarginTop值
	 * @param context
	 * @return
     */
	public int[] getTelephonyMarginLeftAndTop(Context context){
		// Index 0 holds the left margin and index 1 the top margin, matching the two keys the
		// setter writes; each is 0 if never stored.
		int[] marginLeftAndTop = new int[2];
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		marginLeftAndTop[0] = preference.getInt("PREFERENCE_TELEPHONY_MARGINLeft",0);
		marginLeftAndTop[1] = preference.getInt("PREFERENCE_TELEPHONY_MARGINTOP",0);
		return marginLeftAndTop;
	}

	/**
	 * 存储企业版本值为精简版还是专业版
	 */
	public void setEnterpriseVersion(Context context,int enterpriseVersion){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor edit = preference.edit();
		edit.putInt("PREFERENCE_ENTERPRISE_VERSION", enterpriseVersion);
		edit.commit();
	}

	/**
	 * 获得企业版本值
	 * @param context
	 * @return
     */
	public int getEnterpriseVersion(Context context){
		// Returns 0 until setEnterpriseVersion stores a value.
		int enterpriseVersion = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("PREFERENCE_ENTERPRISE_VERSION", 0);
		return  enterpriseVersion;
	}
}
