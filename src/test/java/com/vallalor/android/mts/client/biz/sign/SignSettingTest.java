package com.vallalor.android.mts.client.biz.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.timer.CTSITimerReceiver;
import com.vallalor.android.mts.client.biz.background.timer.CTSITimerService;
import com.vallalor.android.mts.client.biz.sign.ui.Activity_SignSetting;
import com.vallalor.android.mts.client.common.layout.wheel.WheelView;
import com.vallalor.android.mts.client.global.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** J-SIGN-4: attendance reminders on chosen weekdays at chosen times. */
public class SignSettingTest extends SignTestBase {

    /** Binds the timer service the reminders are set through, then opens the attendance screen. */
    private Activity openAttendanceWithTimer() throws Exception {
        Intent bind = new Intent(app, CTSITimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, CTSITimerService.class),
                Robolectric.buildService(CTSITimerService.class).create().get().onBind(bind));
        return openAttendance(openModule("MTS_SIGN"));
    }

    /** Opens the reminder settings from the attendance screen's header button. */
    private Activity openReminders(Activity attendance) throws Exception {
        Thread.sleep(1000); // the header button takes one click a second
        clickText(attendance.getWindow().getDecorView(), "提醒");
        return next(attendance);
    }

    @Test
    public void remindsOnTheChosenDaysAtTheChosenTime() throws Exception {
        Activity attendance = openAttendanceWithTimer();
        Activity a = openReminders(attendance);
        assertTrue(a instanceof Activity_SignSetting);

        ListView days = (ListView) a.findViewById(R.id.lsv_date);
        for (int i = 0; i < 5; i++) {
            days.performItemClick(days.getChildAt(i), i, i);
        }
        a.onBackPressed();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("请添加提醒时间"));
        clickInDialog("确定");

        ListView times = (ListView) a.findViewById(R.id.lsv_alarm);
        times.performItemClick(times.getChildAt(0), 0, 0);
        run(50);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_hour)).setCurrentItem(8);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_minute)).setCurrentItem(25);
        clickInDialog("确认");
        run(50);
        assertTrue(texts(times).toString(), texts(times).contains("08:25"));

        a.onBackPressed();
        run(100);
        assertEquals("提醒设置已生效", toast());
        assertTrue(a.isFinishing());
        assertEquals(0b0011111, C.GetInstance().getSignAlarmDate(app));
        assertEquals("08:25", C.GetInstance().getAlarmPlans(app).getSignPlans().get(0).getExtra());

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(25, at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(CTSITimerReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("08:25", fired.getStringExtra("ALARM_EXTRA"));
    }
    /** Clearing every weekday and every time, then going back, cancels the reminders already set. */
    @Test
    public void clearingDaysAndTimesCancelsTheReminders() throws Exception {
        Activity attendance = openAttendanceWithTimer();
        Activity a = openReminders(attendance);
        ListView days = (ListView) a.findViewById(R.id.lsv_date);
        days.performItemClick(days.getChildAt(0), 0, 0);
        ListView times = (ListView) a.findViewById(R.id.lsv_alarm);
        times.performItemClick(times.getChildAt(0), 0, 0);
        run(50);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_hour)).setCurrentItem(8);
        clickInDialog("确认");
        run(50);
        a.onBackPressed();
        run(100);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

        Activity b = openReminders(attendance);
        days = (ListView) b.findViewById(R.id.lsv_date);
        days.performItemClick(days.getChildAt(0), 0, 0);
        times = (ListView) b.findViewById(R.id.lsv_alarm);
        times.performItemClick(times.getChildAt(1), 1, 1);
        run(50);
        clickInDialog("删除");
        run(50);
        b.onBackPressed();
        run(100);
        assertTrue(b.isFinishing());
        assertEquals(0, C.GetInstance().getSignAlarmDate(app));
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
    }
}
