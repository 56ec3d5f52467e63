/*
 * Hosts a set of ServicePlugin objects and forwards its onCreate, onStartCommand and onDestroy
 * calls to each one in list order. On creation it goes foreground and registers a receiver for
 * "Broadcast_close_application" that stops the service. It then builds the plugin list and holds a
 * partial wake lock and a Wi-Fi lock until onDestroy. Whether the optional plugins join depends on
 * MoudleConfig and P settings read at creation. isWorked lets other code ask ActivityManager
 * whether this service is running.
 */
package com.vallalor.android.mts.client.biz.background;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.vallalor.android.mts.client.biz.background.data.SyncDataService;
import com.vallalor.android.mts.client.biz.background.locationservice.LocationReportService;
import com.vallalor.android.mts.client.biz.background.notice.NoticeStatusService;
import com.vallalor.android.mts.client.biz.background.schedule.CalendarService;
import com.vallalor.android.mts.client.biz.background.service.BaseService;
import com.vallalor.android.mts.client.biz.background.task.CheckBizStatusDownloadService;
import com.vallalor.android.mts.client.biz.background.telephony.CallerDisplayService;
import com.vallalor.android.mts.client.biz.background.telephony.TelephonyService;
import com.vallalor.android.mts.client.biz.background.version.VersionUpdateService;
import com.vallalor.android.mts.client.biz.mainpage.MoudleConfig;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.List;

public class CTSIBaseService extends BaseService {

    public static final String TAG = "CTSIBaseService";
    /**
     * InnerService shares this ID, so both foreground calls use the same notification slot.
     */
    private static final int NOTIFICATION_ID = 22;
    WifiManager.WifiLock wifiLock = null;
    PowerManager.WakeLock wakeLock;
    /**
     * The order in which plugins are added sets the order of their lifecycle callbacks.
     */
    List<ServicePlugin> services;

    private NoticeStatusService noticeStatusService;
    private CallerDisplayService mCallerDisplayService;
    private SyncDataService mSyncDataService;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // 收到关闭程序广播时停止服务
            stopSelf();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        MTSUtils.write(TAG, "service start");
        // Foreground status is requested before receiver registration, plugin setup and lock
        // acquisition.
        setForegroundProcess();

        IntentFilter filter = new IntentFilter("Broadcast_close_application");
        registerReceiver(receiver, filter);
        // The plugins are created before the loop below calls their onCreate. If any plugin
        // constructor throws, the exception is caught and no plugins are added, so the list stays
        // empty but not null.
        initServicePlugins();
        // The locks are taken only after the plugins are built.
        AcquireLock();
        for(int i=0;i<services.size();i++){
            services.get(i).onCreate();
        }
    }

    /**
     * 提高服务优先级
     */
    private void setForegroundProcess() {

        startForeground(NOTIFICATION_ID, new Notification());

        // On API 18 and above, the helper InnerService is also started. It goes foreground with
        // the same ID and then stops itself.
        if (Build.VERSION.SDK_INT >= 18) {
            startService(new Intent(this, InnerService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request passes its intent and startId to each plugin. After that,
        // "BROADCAST_SERVICE_STARTED" is sent.
        for(int i=0;i<services.size();i++){
            services.get(i).onStart(intent, startId);
        }
        //Send Broadcast after CTSIBaseService started
        Intent broadcast = new Intent("BROADCAST_SERVICE_STARTED");
        sendBroadcast(broadcast);
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        unregisterReceiver(receiver);
        // services is never null here, because onCreate always creates the list.
        for(int i=0;i<services.size();i++){
            services.get(i).onDestroy();
        }
        // The locks are released last, after every plugin has been destroyed.
        ReleaseLock();
        MTSUtils.write(TAG, "service destoried");
    }

    private boolean initServicePlugins(){

        boolean result = false;
        if(services == null) services = new ArrayList<ServicePlugin>() ;
        try{
            CheckBizStatusDownloadService checkBizStatusDownloadService = new CheckBizStatusDownloadService(this);
            CalendarService calendarService = new CalendarService(this);
            VersionUpdateService versionUpdateService = new VersionUpdateService(this);
            // The notice plugin is created only when MoudleConfig.isClosedNoticeService returns
            // true.
            if(MoudleConfig.isClosedNoticeService(this)){
                noticeStatusService = new NoticeStatusService(this);
            }
            LocationReportService locationReportService = new LocationReportService(this);
            TelephonyService telephonyService = new TelephonyService(this);
            // The caller-display and sync-data plugins are both gated by the same
            // getHasModuleOfCallName flag.
            if (P.getInstance(this).getHasModuleOfCallName())
                mCallerDisplayService = new CallerDisplayService(this);
            if (P.getInstance(this).getHasModuleOfCallName())
                mSyncDataService = new SyncDataService(this);
            // The fixed order is version update, biz status, calendar, location, telephony, then
            // the optional plugins that were created.
            services.add(versionUpdateService);
            services.add(checkBizStatusDownloadService);
            services.add(calendarService);
            services.add(locationReportService);
            services.add(telephonyService);
            if (noticeStatusService != null) {
                services.add(noticeStatusService);
            }
            if (mCallerDisplayService != null) {
                services.add(mCallerDisplayService);
            }
            if (mSyncDataService != null) {
                services.add(mSyncDataService);
            }

            result = true;
        }catch(Exception e){
        }
        return result;
    }
    /**
     * Asks for all running services (Integer.MAX_VALUE is the limit) and compares class names. It
     * returns true on the first match.
     */
    public static boolean isWorked(Context context) {
        boolean isWork = false;

        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                ActivityManager.RunningServiceInfo servInfo = runningService.get(i);
                ComponentName serviceCMP = servInfo.service;
                if (serviceCMP.getClassName().equals(CTSIBaseService.class.getName())) {
                    isWork = true;
                    break;
                }
            }
        }
        return isWork;
    }

    /**
     * Each lock is created lazily once and then reused. The isHeld checks stop a second acquire:
     * wake locks are reference-counted by default, so each extra acquire would need its own
     * release.
     */
    private void AcquireLock() {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ctsiService");
        }
        if(wifiLock == null){
            wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "ctsiWifiLock");
        }

        if(!wakeLock.isHeld())  wakeLock.acquire();
        if(!wifiLock.isHeld())   wifiLock.acquire();
    }
    /**
     * Creates the locks here only when they are still null, so the isHeld checks can run. A lock
     * created here has never been acquired, so nothing is released.
     */
    private void ReleaseLock() {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "ctsiService");
        }
        if(wifiLock == null){
            wifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "ctsiWifiLock");
        }

        if(wakeLock.isHeld())  wakeLock.release();
        if(wifiLock.isHeld())  wifiLock.release();
    }

    /**
     * 利用拆分Service 的方法，提高优先级
     */
    public static class InnerService extends Service {

        public InnerService() {
            super();
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            // Binding is not supported, so this service runs only through startService.
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(NOTIFICATION_ID, new Notification());

            // 通过优先级关闭service ,进行通知栏消失
            stopSelf();
        }
    }
}
