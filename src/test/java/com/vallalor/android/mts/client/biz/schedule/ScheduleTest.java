package com.vallalor.android.mts.client.biz.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.vallalor.android.mts.client.common.layout.edittext.EditText_Limit;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.ScheduleImp;
import com.vallalor.android.mts.client.common.layout.TextView_Dateable;
import com.vallalor.android.mts.client.common.layout.wheel.WheelView;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** The personal schedule: reminders of a day created, edited and deleted. */
public class ScheduleTest extends AppTest {

    /** J-INFO-3: from the calendar to the day list; a reminder created, edited, then deleted. */
    @Test
    public void createsEditsAndDeletesAReminder() throws Exception {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, 2);
        Assume.assumeTrue("not across midnight", due.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        Activity schedule = openModule("MTS_CALENDAR");
        assertTrue(texts(schedule.getWindow().getDecorView()).contains("日程"));
        schedule.findViewById(R.id.layout_bottom_tool_right).performClick();
        ActivityController<?> day = nextController(schedule);
        Activity plans = (Activity) day.get();

        clickText(plans.findViewById(R.id.headBar), "新建");
        Activity setting = next(plans);
        day.pause().stop();
        ((EditText_Limit) setting.findViewById(R.id.edt_title)).edit.setText("Call Riverside");
        setting.findViewById(R.id.layout_calendar_setting_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheel_hour)).setCurrentItem(due.get(Calendar.HOUR_OF_DAY));
        ((WheelView) picker.findViewById(R.id.wheel_minute)).setCurrentItem(due.get(Calendar.MINUTE));
        picker.findViewById(R.id.txv_ok).performClick();
        setting.findViewById(R.id.layout_bottom_tool).performClick();
        assertTrue(setting.isFinishing());
        day.restart().resume();
        settle(50);
        String time = String.format("提醒时间:%02d:%02d", due.get(Calendar.HOUR_OF_DAY), due.get(Calendar.MINUTE));
        List<String> shown = texts(plans.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Call Riverside") && shown.contains(time) && shown.contains("提醒方式:弹出、震动、铃声"));

        ListView list = (ListView) plans.findViewById(R.id.remindlist);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity edit = next(plans);
        day.pause().stop();
        ((EditText_Limit) edit.findViewById(R.id.edt_title)).edit.setText("Call Riverside back");
        edit.findViewById(R.id.layout_bottom_tool).performClick();
        day.restart().resume();
        settle(50);
        assertTrue(texts(list).contains("Call Riverside back"));
        assertEquals(1, new ScheduleImp(app).getRemindsByDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH)).size());

        list.showContextMenuForChild(list.getChildAt(0));
        android.widget.AbsListView menu = com.vallalor.android.mts.client.biz.Screens.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        settle(50);
        clickInDialog("确定");
        assertFalse(texts(list).contains("Call Riverside back"));
        assertEquals(0, new ScheduleImp(app).getRemindsByDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH)).size());
    }

    /** The reminder needs a text, and a time later than now (the form opens on the present minute). */
    @Test
    public void refusesAnEmptyReminderAndOneInThePast() throws Exception {
        Activity schedule = openModule("MTS_CALENDAR");
        schedule.findViewById(R.id.layout_bottom_tool_left).performClick();
        Activity setting = next(schedule);
        setting.findViewById(R.id.layout_bottom_tool).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("提醒内容不应该为空"));
        clickInDialog("确定");
        ((EditText_Limit) setting.findViewById(R.id.edt_title)).edit.setText("Too late");
        setting.findViewById(R.id.layout_bottom_tool).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("提醒时间应晚于当前时间！"));
        assertFalse(setting.isFinishing());
        Calendar now = Calendar.getInstance();
        assertEquals(0, new ScheduleImp(app).getRemindsByDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).size());
    }

    /** 29 February 2024 on the reminder's date wheels, the year then turned to 2023: the date is 28 February 2023. */
    @Test
    public void turningTheYearAwayFromALeapDayKeepsTheDateInFebruary() throws Exception {
        Activity schedule = openModule("MTS_CALENDAR");
        schedule.findViewById(R.id.layout_bottom_tool_left).performClick();
        Activity setting = next(schedule);
        setting.findViewById(R.id.layout_calendar_setting_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = (WheelView) picker.findViewById(R.id.wheel_year);
        year.setCurrentItem(2024 - 1900);
        ((WheelView) picker.findViewById(R.id.wheel_month)).setCurrentItem(Calendar.FEBRUARY);
        ((WheelView) picker.findViewById(R.id.wheel_day)).setCurrentItem(29 - 1);
        year.setCurrentItem(2023 - 1900);
        picker.findViewById(R.id.txv_ok).performClick();
        assertEquals("2023-02-28", ((TextView) setting.findViewById(R.id.tv_calendar_setting_date)).getText().toString());
    }

    /** The text view that links the dates in a text (each opens a reminder) takes null text as empty, as any text view does. */
    @Test
    public void dateLinkingTextTakesNullAsEmpty() {
        TextView_Dateable text = new TextView_Dateable(app);
        text.setText(null);
        assertEquals("", text.getText().toString());
    }

    /** A text whose date is replaced by one without a date is no longer clickable: a tap opens no empty schedule list. */
    @Test
    public void textWithoutDateIsNoLongerClickable() {
        TextView_Dateable text = new TextView_Dateable(app);
        text.setText("Visit Riverside on 2026-05-03");
        text.setText("Visit Riverside");
        assertFalse(text.isClickable());
        assertFalse(text.performClick());
    }

    static ActivityController<?> nextController(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }
}
