/*
 * Runs on each alarm broadcast: it logs the event, reads a stored weekday bitmask from C, decodes
 * it into isReminddays, and posts an attendance reminder notification only when today's bit is
 * set. setRemindDays must run before the weekday check because the array is refilled on every
 * broadcast.
 */
package com.vallalor.android.mts.client.biz.background.timer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.vallalor.alarm.CtsiAlermLog;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.sign.ui.Activity_Attendance;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.global.C;

import java.util.Calendar;
import java.util.Locale;

public class CTSITimerReceiver extends BroadcastReceiver {
    private static final String TAG = "CTSITimerReceiver";
    /**
     * Index 0 is Monday through index 6 as Sunday, matching the mapping used for today_position.
     */
    private boolean[] isReminddays = new boolean[7];
    @Override
    public void onReceive(Context context, Intent intent) {
        CtsiAlermLog.log().write(TAG,"mark onReceive 提醒...");
        sendNotification(context);
    }
    private void sendNotification(Context context){
        /*检查当前时间日期*/
        int value = C.GetInstance().getSignAlarmDate(context);
        setRemindDays(value);
        Calendar c = Calendar.getInstance(Locale.CHINA);
        // DAY_OF_WEEK gives Sunday=1, Monday=2 … Saturday=7, so subtracting 2 gives Monday 0 and
        // Saturday 5; Sunday comes out as -1 and is moved to 6.
        int today_position = c.get(c.DAY_OF_WEEK) - 2;
        if (today_position ==  -1) {
            today_position = 6;
        }
        if(isReminddays[today_position]) {
            Intent intent = new Intent();
            intent.setClass(context, Activity_Attendance.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("INTENT_DATA_SHOULDREFRESH", true);
            // The same layout id serves as the request code and, below, as the notification id, so
            // a new reminder replaces the previous one and FLAG_UPDATE_CURRENT refreshes the
            // pending intent's extras.
            PendingIntent pendingIntent_Notice = PendingIntent.getActivity(context, R.layout.activity_signsetting, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
            nb.setContentIntent(pendingIntent_Notice)
                    .setSmallIcon(R.mipmap.logo)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle("外勤助手")
                    .setContentText("外勤助手提醒您进行考勤打卡")
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            Notification n = nb.build();
            CTSIApplication.get(context).SendNotification(R.layout.activity_signsetting, n);
        }

    }
    /**
     * Bit i of value turns on day i; for example 31 (binary 11111) sets Monday through Friday and
     * clears Saturday and Sunday, and bits above the seventh are ignored.
     */
    private void setRemindDays(int value) {
        int tempPoplcy = value;
        for (int i=0;i<7;i++)
        {
            if ((tempPoplcy & 1) > 0)
            {
                isReminddays[i] = true;
            }else
            {
                isReminddays[i] = false;
            }
            tempPoplcy =  tempPoplcy >>> 1;
        }
    }
}
