package com.vallalor.android.mts.client.biz.background;

import static com.vallalor.android.mts.client.biz.Screens.clickRow;
import static com.vallalor.android.mts.client.biz.Screens.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.CallerDisplayImp;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.biz.Interface.imp.ScheduleImp;
import com.vallalor.android.mts.client.biz.background.data.SyncDataRxBus;
import com.vallalor.android.mts.client.biz.background.schedule.Activity_Alert;
import com.vallalor.android.mts.client.biz.calendar.CallerCardTest;
import com.vallalor.android.mts.client.biz.calendar.ui.Activity_Call_Card;
import com.vallalor.android.mts.client.biz.calendar.ui.widget.CallFloatView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Background work started from the main page: read status upload, reminders, the caller card on a call. */
public class BackgroundTest extends AppTest {
    private ServiceController<CTSIBaseService> base;

    @After
    public void stopBackground() {
        if (base != null) base.destroy();
    }

    /** Starts the host service as the main page asked for it after the login. */
    private void startBackground(Activity main) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(CTSIBaseService.class.getName())) {
                base = Robolectric.buildService(CTSIBaseService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("the main page started no CTSIBaseService");
    }

    /** J-BG-4: a notice read offline is uploaded with the next read once the server answers again. */
    @Test
    public void uploadsTheReadStatusOfNoticesAndRetriesAfterAFailure() throws Exception {
        Activity list = openModule("MTS_NOTICE");
        startBackground(list);
        settle(300);
        ListView rows = (ListView) list.findViewById(R.id.pull_main);
        int port = Integer.parseInt(com.vallalor.android.mts.client.global.G.SERVER.replaceAll(".*:", ""));
        server.stop();
        clickRow(rows, "Meeting agenda");
        next(list);
        // the failed upload has no sign of its end (a read arriving during it is left for a later round)
        pass(1500);
        assertEquals(1, unsent());

        server.start(port);
        clickRow(rows, "New product line");
        next(list);
        until("the reads uploaded", () -> unsent() == 0, 30000);
        List<String> read = new ArrayList<>();
        for (JsonElement e : server.store.list("noticeReads")) {
            assertEquals(MDN, e.getAsJsonObject().get("mdn").getAsString());
            read.add(e.getAsJsonObject().get("noticeId").getAsString());
        }
        assertTrue(read.toString(), read.contains("n3") && read.contains("n2") && read.size() == 2);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREFERENCE_NOTICE_UNREADNUM", -1));
    }

    /** The notice reads kept on the phone, not yet uploaded. */
    private int unsent() {
        try {
            return new NoticeStatusImp(app).countOfNoticeStatus();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** J-BG-6: a reminder due this minute pops up once, with its text; afterwards the day list shows it as past. */
    @Test
    public void popsUpADueReminderOnce() throws Exception {
        Activity schedule = openModule("MTS_CALENDAR");
        startBackground(schedule);
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.SECOND) > 57) {
            Thread.sleep(3000);
            now = Calendar.getInstance();
        }
        // The reminder as the schedule screen stores it (zero-based month, unpadded time), due now.
        new ScheduleImp(app).addRemind("Team call", "Dial in at the office", String.format("%d-%02d-%02d", now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)), now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE) + ":0", false, false);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        settle(100);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Alert.class.getName(), alert.getComponent().getClassName());
        assertEquals("Team call", alert.getStringExtra("remindMsg"));
        Activity popup = Robolectric.buildActivity(Activity_Alert.class, alert).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).toString(), texts(dialog.getWindow().getDecorView()).contains("Dial in at the office"));
        clickInDialog("关闭");
        assertTrue(popup.isFinishing());

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle(100);
        assertNull(shadowOf(app).getNextStartedActivity());

        // J-INFO-3, history: the day list shows the reminder as past, and it opens read-only.
        schedule.findViewById(R.id.layout_bottom_tool_right).performClick();
        Activity day = next(schedule);
        assertTrue(texts(day.getWindow().getDecorView()).contains("已过期"));
        clickRow((ListView) day.findViewById(R.id.remindlist), "Team call");
        Activity history = next(day);
        List<String> shown = texts(history.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Dial in at the office") && shown.contains(String.format("%02d:%02d:00", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)))
                && shown.contains(String.format("%d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
    }

    /** J-BG-10: with the card on and the customers fetched, a customer's call shows the card; the ended call becomes the last record. */
    @Test
    public void showsTheCallerCardOnACustomerCall() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        CallerCardTest.callLog(new Object[]{"", "13900000011", System.currentTimeMillis(), 95, CallLog.Calls.INCOMING_TYPE});
        Activity card = openModule("MTS_CALLER_DISPLAY");
        ((CompoundButton) card.findViewById(R.id.sb_start_call)).setChecked(true);
        card.findViewById(R.id.txv_ethnicity).performClick();
        until("the customers", () -> ((android.widget.TextView) card.findViewById(R.id.txv_getdata_time)).getText().toString().endsWith(" 更新"), 30000);
        startBackground(card);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000011");
        settle(500);
        CallFloatView shown = null;
        for (View v : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.view.WindowManager.class))).getViews()) {
            if (v instanceof CallFloatView) shown = (CallFloatView) v;
        }
        assertTrue(shown != null);
        List<String> texts = texts(shown);
        assertTrue(texts.toString(), texts.contains("13900000011") && texts.contains("Riverside Supermarket") && texts.contains("Key accounts"));

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        settle(500);
        assertTrue(shown.getParent() == null || shown.getVisibility() != View.VISIBLE);
        Activity again = Robolectric.buildActivity(Activity_Call_Card.class, card.getIntent()).setup().get();
        texts = texts(again.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("13900000011") && texts.contains("打入"));
    }

    /** A caller data sync asked for while the host service is created but not yet started fetches the callers. */
    @Test
    public void syncsCallersAskedForBeforeTheServiceStarts() throws Exception {
        Activity card = openModule("MTS_CALLER_DISPLAY");
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null
                && !intent.getComponent().getClassName().equals(CTSIBaseService.class.getName())) {
        }
        base = Robolectric.buildService(CTSIBaseService.class, intent).create();
        SyncDataRxBus.post(1);
        until("the callers", () -> {
            try {
                return !new CallerDisplayImp(app).getAllCallers().isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 30000);
    }
}
