package com.vallalor.android.mts.client.biz.background;

import android.content.Intent;
import android.os.IBinder;

/**
 * 组建功能插拔接口
 */
public interface ServicePlugin {

    /**
     * 服务插件对外支持bind服务，则在这里返回一个binder实例，否则返回为null
     */
    IBinder onBind();

    /**
     * Service onCreate方法
     */
    void onCreate();

    /**
     * Service onStart方法
     *
     * @param intent
     * @param startId
     */
    void onStart(Intent intent, int startId);

    /**
     * Service onDestroy方法
     */
    void onDestroy();

}
