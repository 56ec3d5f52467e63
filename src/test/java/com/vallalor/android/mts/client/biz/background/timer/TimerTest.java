package com.vallalor.android.mts.client.biz.background.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.vallalor.alarm.RepeatAlarmPlan;
import com.vallalor.android.mts.client.biz.sign.SignTestBase;
import com.vallalor.android.mts.client.biz.sign.ui.Activity_Attendance;
import com.vallalor.android.mts.client.global.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Calendar;

/** J-BG-7: the timer service brings back the saved reminders, reminds on the chosen days, and the end-of-visit alert. */
public class TimerTest extends SignTestBase {

    @Test
    public void remindsOnChosenDaysAndAlertsTheVisitEnd() throws Exception {
        ArrayList<RepeatAlarmPlan> saved = new ArrayList<>();
        saved.add(new RepeatAlarmPlan("BROADCAST_SIGN_TIME", 0, "08:25", 0, AlarmManager.INTERVAL_DAY));
        AlarmPlans plans = new AlarmPlans();
        plans.setSignPlans(saved);
        C.GetInstance().setAlarmPlans(app, plans);
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7; // bit 0 Monday … bit 6 Sunday
        C.GetInstance().setSignAlarmDate(app, 0x7f & ~(1 << today));

        ServiceController<CTSITimerService> service = Robolectric.buildService(CTSITimerService.class).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent alarm = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();

        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        new CTSITimerReceiver().onReceive(app, alarm);
        assertEquals(0, notices.size());
        C.GetInstance().setSignAlarmDate(app, 1 << today);
        new CTSITimerReceiver().onReceive(app, alarm);
        assertEquals(1, notices.size());
        Notification n = notices.getAllNotifications().get(0);
        assertEquals("外勤助手提醒您进行考勤打卡", shadowOf(n).getContentText());
        assertEquals(Activity_Attendance.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        app.sendBroadcast(new Intent("BROADCAST_ENDVISIT_ALERT_ACTION").putExtra("ALARM_EXTRA", "c1:1700000000000:Riverside Supermarket"));
        run(50);
        assertEquals(2, notices.size());
        assertTrue(shadowOf(notices.getNotification(3)).getContentText().toString().endsWith("[Riverside Supermarket]"));

        service.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(CTSITimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
