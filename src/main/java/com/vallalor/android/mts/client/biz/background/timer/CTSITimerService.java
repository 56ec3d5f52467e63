/*
 * A background alarm service that, when created, registers a receiver for end-of-visit alerts and
 * schedules the repeating sign plans. It prefers plans that AlarmPlansManager reports as newly
 * set, and falls back to those stored through C. When destroyed it starts itself again. isWorked
 * lets callers check whether it is running.
 */
package com.vallalor.android.mts.client.biz.background.timer;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.vallalor.alarm.AlarmPlansManager;
import com.vallalor.alarm.RepeatAlarmPlan;
import com.vallalor.alarm.service.CtsiAlarmService;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.TabActivity_Customervisit;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.List;

public class CTSITimerService extends CtsiAlarmService {
    private static final String TAG = "CTSITimerService";
    SharedPreferences preference;
    CTSIApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = (CTSIApplication) this.getApplication();

        preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Runs after application is assigned, because the visit-end receiver posts through that
        // field.
        init_sign();
    }
    private void init_sign(){
        registerReceiver(receiverVisitEndAlert,new IntentFilter("BROADCAST_ENDVISIT_ALERT_ACTION"));
        AlarmPlansManager.TwoTuple<List<RepeatAlarmPlan>, Boolean> twoTuple = AlarmPlansManager.getTwoTuple();
        // A true flag means new plans are waiting; an empty or null list still reaches the
        // create(null, false) call, but schedules nothing.
        if (twoTuple != null && twoTuple.b) {
            if(twoTuple.a != null && !twoTuple.a.isEmpty()){
                addRepeatPlans(twoTuple.a);
            }
            AlarmPlansManager.create(null, false);
        } else {
            /*没有新数据，则读取之前设置*/
            AlarmPlans plans = C.GetInstance().getAlarmPlans(this);
            if (plans != null && plans.getSignPlans() != null) {
                addRepeatPlans(plans.getSignPlans());
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each destruction asks the system to start this service again; a refused start is only
        // logged.
        startSelfService();
    }

    /**
     * Matches running services by the fully qualified class name string, so moving or renaming
     * this class makes it always return false.
     */
    public static boolean isWorked(Context context) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals("com.vallalor.android.mts.client.biz.background.timer.CTSITimerService")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void startSelfService() {
        try {
            Intent i = new Intent(this, CTSITimerService.class);
            startService(i);
        }catch (Exception e){
            MTSUtils.write(e);
        }
    }


    /**
     * The alert intent must carry an ALARM_EXTRA of at least three colon-separated fields; the
     * third is shown as the visit name, e.g. "a:b:Shop" gives "Shop".
     */
    BroadcastReceiver receiverVisitEndAlert = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Used both as the notification id and as the pending intent request code, so
            // successive visit alerts replace one another.
            int title = 3;
            // The received intent itself is redirected to the visit tab, so its extras,
            // ALARM_EXTRA included, reach that activity.
            intent.setClass(CTSITimerService.this, TabActivity_Customervisit.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("INTENT_DATA_SHOULDREFRESH", true);
            String[] extras = intent.getStringExtra("ALARM_EXTRA").split(":");
            String visitName = extras[2];
            PendingIntent pendingIntent_Notice = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
            nb.setContentIntent(pendingIntent_Notice)
                    .setSmallIcon(R.mipmap.logo)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle("外勤助手")
                    .setContentText(MTSUtils.menuCustom("请及时结束客户拜访[", CTSITimerService.this) + visitName + "]")
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            Notification n = nb.build();
            application.SendNotification(title, n);
        }
    };
}
