package com.vallalor.alarm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.vallalor.alarm.AlarmPlansManager;
import com.vallalor.alarm.RepeatAlarmPlan;
import com.vallalor.alarm.SingleAlarmPlan;
import com.vallalor.android.mts.client.biz.sign.SignTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** J-LIB-5: repeating and single alarms through the bound alarm service. */
public class CtsiAlarmServiceTest extends SignTestBase {

    @Test
    public void plansAreScheduledReplacedCancelledAndDroppedWithTheService() throws Exception {
        ServiceController<CtsiAlarmService> controller = Robolectric.buildService(CtsiAlarmService.class).create();
        ICtsiAlarmService service = ICtsiAlarmService.Stub.asInterface(controller.get().onBind(new Intent()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        Calendar now = Calendar.getInstance();
        int pastMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 1;
        RepeatAlarmPlan passed = new RepeatAlarmPlan("BROADCAST_SIGN_TIME", AlarmManager.RTC_WAKEUP, "passed", 0, AlarmManager.INTERVAL_DAY);
        passed.setWakeTime(at(pastMinute / 60, pastMinute % 60, 0));
        RepeatAlarmPlan again = new RepeatAlarmPlan("BROADCAST_SIGN_TIME", AlarmManager.RTC_WAKEUP, "passed", at(23, 59, 0), AlarmManager.INTERVAL_DAY);
        List<RepeatAlarmPlan> repeats = Arrays.asList(passed, again);
        service.addRepeatPlans(repeats);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(AlarmPlansManager.getTwoTuple().b);
        assertEquals(repeats, AlarmPlansManager.getTwoTuple().a);
        assertEquals(at(23, 59, pastMinute + 1 >= 23 * 60 + 59 ? 1 : 0) / 1000, alarms.getScheduledAlarms().get(0).getTriggerAtMs() / 1000);

        long inAnHour = System.currentTimeMillis() + 3600000;
        SingleAlarmPlan once = new SingleAlarmPlan("END_VISIT", AlarmManager.RTC_WAKEUP, "v1", inAnHour);
        service.addSinglePlans(Arrays.asList(once));
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm single = alarms.getScheduledAlarms().get(0).getIntervalMs() == 0 ? alarms.getScheduledAlarms().get(0) : alarms.getScheduledAlarms().get(1);
        assertEquals(inAnHour, single.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, single.getType());

        service.cancelPlan(once.getId());
        assertEquals(1, alarms.getScheduledAlarms().size());
        service.cancelPlan("no such plan");
        assertEquals(1, alarms.getScheduledAlarms().size());

        controller.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The time of day h:m, today plus the given days. */
    private static long at(int h, int m, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
