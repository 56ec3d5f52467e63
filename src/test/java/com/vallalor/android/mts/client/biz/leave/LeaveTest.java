package com.vallalor.android.mts.client.biz.leave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.FlowAppTest;
import com.vallalor.android.mts.client.common.layout.edittext.EditText_Limit;
import com.vallalor.android.mts.client.common.layout.wheel.WheelView;
import com.vallalor.android.mts.client.common.view.calendar.CalendarTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Leave (MTS_LEAVE): applying, the calendar, viewing and revoking. */
public class LeaveTest extends FlowAppTest {

    private Activity main;

    private Activity openLeave() throws Exception {
        if (main == null) main = signIn();
        clickModule(main, "MTS_LEAVE");
        Activity cal = next(main);
        assertEquals(Activity_LeaveCalendar.class, cal.getClass());
        pump(3000, () -> "更新请假记录成功".equals(toast()));
        return cal;
    }

    /** Fills the leave form (type 事假, the times, a reason) and submits it. */
    private Activity apply(Activity cal, Calendar start, Calendar end) throws Exception {
        Activity report = newLeave(cal);
        submitTimesAndReason(report, start, end);
        return report;
    }

    /** Opens a new leave form ("新建") and confirms the type 事假 in its type dialog. */
    private Activity newLeave(Activity cal) throws Exception {
        click(cal, "新建");
        Activity report = nextScreen(cal);
        report.findViewById(R.id.layout_type).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        ((WheelView) types.findViewById(R.id.wheel_leavetype)).setCurrentItem(2);
        types.findViewById(R.id.txv_type_ok).performClick();
        return report;
    }

    /** Picks the times, gives a reason and submits the leave form. */
    private void submitTimesAndReason(Activity report, Calendar start, Calendar end) throws Exception {
        report.findViewById(R.id.layout_starttime).performClick();
        pick(start);
        report.findViewById(R.id.layout_endtime).performClick();
        pick(end);
        ((EditText_Limit) report.findViewById(R.id.edt_text)).edit.setText("Family matters");
        click(report, "提交");
    }

    private static Calendar at(int daysFromToday, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    /** Taps the day on the calendar, paging to the next month first when the day lies there. */
    private static void tapDay(Activity cal, Calendar day) throws Exception {
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            click(cal, ">");
            pump(300, null);
        }
        View cell = dayCell(cal.findViewById(R.id.vf_calendar), String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        cell.performClick();
        pump(300, null);
    }

    private static View dayCell(View v, String day) {
        if (v instanceof CalendarTextView && v.isShown() && day.contentEquals(((CalendarTextView) v).getText())
                && ((CalendarTextView) v).getCurrentTextColor() != Color.LTGRAY) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = dayCell(((ViewGroup) v).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** J-FLOW-7: a leave for today is sent, stored, and listed under today on the calendar. */
    @Test
    public void appliesForLeaveAndSeesItOnTheCalendar() throws Exception {
        Activity cal = openLeave();
        Activity report = apply(cal, at(0, 0, 0), at(0, 23, 0));
        pump(8000, report::isFinishing);
        assertEquals("请假提交成功", toast());
        JsonObject sent = server.store.list("leaves").get(0).getAsJsonObject();
        assertEquals(3, sent.get("type").getAsInt());
        assertEquals("Family matters", sent.get("reason").getAsString());
        returnTo(cal, report);

        tapDay(cal, Calendar.getInstance());
        List<String> shown = texts(cal.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("事假") && shown.contains("0:00--23:00"));
        Activity again = openLeave();
        assertTrue(waitFor(again, "0:00--23:00").contains("事假"));
    }

    /** J-FLOW-8: tomorrow's leave opens in its overview and is revoked there. */
    @Test
    public void viewsAndRevokesALeave() throws Exception {
        Activity cal = openLeave();
        Activity report = apply(cal, at(1, 9, 0), at(1, 18, 0));
        pump(8000, report::isFinishing);
        returnTo(cal, report);
        tapDay(cal, at(1, 9, 0));
        clickRow(cal, "事假");
        Activity overview = nextScreen(cal);
        List<String> shown = texts(overview.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Family matters") && shown.stream().anyMatch(t -> t.contains(" 09:00—")));
        click(overview, "撤销请假");
        clickInDialog("确定");
        pump(8000, overview::isFinishing);
        assertEquals("请假撤销成功", toast());
        assertEquals(3, server.store.list("leaves").get(0).getAsJsonObject().get("status").getAsInt());
    }

    /** The type confirmed first is sent, even after the type dialog is opened again and closed unconfirmed. */
    @Test
    public void reopeningTheTypeDialogKeepsTheConfirmedType() throws Exception {
        Activity cal = openLeave();
        Activity report = newLeave(cal);
        report.findViewById(R.id.layout_type).performClick();
        ShadowDialog.getLatestDialog().cancel();
        submitTimesAndReason(report, at(0, 0, 0), at(0, 23, 0));
        pump(8000, report::isFinishing);
        assertEquals(3, server.store.list("leaves").get(0).getAsJsonObject().get("type").getAsInt());
    }

    /** Rules of the form and the overview: the end must follow the start; a leave already begun offers no revoke. */
    @Test
    public void endBeforeStartIsRefusedAndStartedLeaveIsNotRevocable() throws Exception {
        Activity cal = openLeave();
        Activity report = apply(cal, at(0, 18, 0), at(0, 9, 0));
        assertTrue(dialogTexts().contains("结束时间应该晚于开始时间"));
        assertTrue(server.store.list("leaves").isEmpty());
        clickInDialog("我知道了...");

        report.findViewById(R.id.layout_starttime).performClick();
        pick(at(0, 0, 0));
        pump(1100, null);
        click(report, "提交");
        pump(8000, report::isFinishing);
        returnTo(cal, report);
        tapDay(cal, Calendar.getInstance());
        clickRow(cal, "事假");
        Activity overview = nextScreen(cal);
        assertTrue(texts(overview.getWindow().getDecorView()).contains("Family matters"));
        assertFalse(texts(overview.getWindow().getDecorView()).contains("撤销请假"));
    }

    /** 29 February 2024 picked as the start, the year then turned to 2023: the start is 28 February 2023. */
    @Test
    public void turningTheYearAwayFromALeapDayKeepsTheStartInFebruary() throws Exception {
        Activity report = newLeave(openLeave());
        report.findViewById(R.id.layout_starttime).performClick();
        Calendar leapDay = at(0, 9, 0);
        leapDay.set(2024, Calendar.FEBRUARY, 29);
        pick(leapDay);
        report.findViewById(R.id.layout_starttime).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheel_year)).setCurrentItem(2023 - 1900);
        picker.findViewById(R.id.txv_ok).performClick();
        assertEquals("2023-02-28 09:00", ((TextView) report.findViewById(R.id.txv_starttime)).getText().toString());
    }

    /** Where weeks start on Monday, a month that begins on a Sunday still shows its 1st. */
    @Test
    public void aMondayFirstCalendarShowsTheFirstOfAMonthBeginningOnSunday() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity cal = openLeave();
            Calendar first = Calendar.getInstance();
            first.set(Calendar.DAY_OF_MONTH, 1);
            while (first.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                click(cal, ">");
                pump(300, null);
                first.add(Calendar.MONTH, 1);
            }
            assertNotNull(dayCell(cal.findViewById(R.id.vf_calendar), "1"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The overview of a leave that is not stored on the phone closes instead of crashing. */
    @Test
    public void overviewOfALeaveNotStoredCloses() throws Exception {
        Intent intent = new Intent(app, Activity_Leave_Overview.class).putExtra("leave_id", "no-such-leave");
        Activity overview = Robolectric.buildActivity(Activity_Leave_Overview.class, intent).create().get();
        assertTrue(overview.isFinishing());
    }
}
