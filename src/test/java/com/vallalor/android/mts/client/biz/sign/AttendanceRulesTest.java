package com.vallalor.android.mts.client.biz.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.sign.ui.Activity_Attendance;
import com.vallalor.android.mts.client.common.location.qrc.Activity_QrcTag;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.stub.server.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The rules check-in rests on: what the server refuses, the scan distance, a changed timetable, a lost server. */
public class AttendanceRulesTest extends SignTestBase {

    private Activity attendance() throws Exception {
        setDevice(IMSI);
        C.GetInstance().setPhoneNumber(app, MDN);
        return openAttendance(Robolectric.buildActivity(Activity_Attendance.class).setup().get());
    }

    @Test
    public void theServerKeepsOneCheckInPerSlotAndOnlyTodaysSlots() throws Exception {
        standAt(31.2304, 121.4737);
        Activity a = attendance();
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 8);
        morning.set(Calendar.MINUTE, 20);
        server.store.add("checkins", JsonParser.parseString("{\"id\":\"" + slot(0, true) + "\",\"time\":" + morning.getTimeInMillis() + "}").getAsJsonObject());
        cell(0, R.id.tv_sign_start).performClick();
        confirmAndSubmit();
        until("the answer", () -> "您今天已于08:20完成打卡。".equals(toast()), 30000);
        until("the slot shown done", () -> texts(list).contains("08:20 已打卡 >"), 30000);

        JsonArray times = new JsonArray();
        times.add("09:00-18:00");
        server.store.object("attendance").add("workTimes", times);
        cell(1, R.id.tv_sign_end).performClick();
        confirmAndSubmit();
        until("the refusal", () -> "没有该考勤时段，请刷新打卡列表".equals(toast()), 30000);
        assertNull(checkin(slot(1, false)));

        a.finish();
        Activity again = Robolectric.buildActivity(Activity_Attendance.class).setup().get();
        list = (ListView) again.findViewById(R.id.lv_attendance);
        until("the new timetable", () -> list.getChildCount() == 1, 30000);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("您的考勤时间已经更改,请按规定时间打卡"));
        assertEquals("09:00", text(again, R.id.tv_work_starttime));
    }

    @Test
    public void aScanCheckInNeedsAValidTagWithinTheAllowedDistance() throws Exception {
        standAt(31.2350, 121.4737);
        Activity a = attendance();
        a.findViewById(R.id.tv_locationType).performClick();
        until("the location types", () -> dialogTexts().contains("扫码定位"), 30000);
        ShadowDialog.getLatestDialog().findViewById(R.id.rdb_item_qrc).performClick();
        assertEquals("扫码定位", text(a, R.id.tv_locationType));

        scan(a, "0f9e8d7c6b5a49382716051f2e3d4c5b");
        until("the expired tag", () -> "二维码标签已失效".equals(toast()), 30000);
        assertFalse(dialogTexts().contains("直接提交"));

        scan(a, "a1b2c3d4e5f60718293a4b5c6d7e8f90");
        until("the tag on the map", () -> dialogTexts().contains("直接提交"), 30000);
        assertTrue(dialogTexts().toString(), dialogTexts().get(0).startsWith("[QRC:正门]上海市黄浦区"));
        clickInDialog("直接提交");
        until("the refusal", () -> String.valueOf(toast()).endsWith("超出允许范围200米"), 30000);
        assertTrue(toast(), toast().matches("您距离打卡地点5\\d\\d米，超出允许范围200米"));
        assertNull(checkin(slot(0, true)));
    }

    /** Taps the first slot's check-in and answers the scanner screen with the code's text. */
    private void scan(Activity a, String code) throws Exception {
        cell(0, R.id.tv_sign_start).performClick();
        until("the confirmation", () -> dialogTexts().contains("确定"), 30000);
        clickInDialog("确定");
        Activity qrc = next(a);
        assertTrue(qrc instanceof Activity_QrcTag);
        ShadowActivity.IntentForResult scanner = shadowOf(qrc).getNextStartedActivityForResult();
        shadowOf(qrc).receiveResult(scanner.intent, 2008, new Intent().putExtra("QRCODE_RESULT", code));
        run(100);
    }

    @Test
    public void aLostServerOffersAReload() throws Exception {
        int port = G.INSTANCE_UDP_PORT; // the server setting's port
        server.stop();
        setDevice(IMSI);
        C.GetInstance().setPhoneNumber(app, MDN);
        Activity a = Robolectric.buildActivity(Activity_Attendance.class).setup().get();
        until("the reload offer", () -> a.findViewById(R.id.view_reload).isShown(), 30000);
        server = new StubServer();
        server.start(port);
        a.findViewById(R.id.btn_reload).performClick();
        list = (ListView) a.findViewById(R.id.lv_attendance);
        until("the slots", () -> list.getChildCount() == 2, 30000);
        assertFalse(a.findViewById(R.id.view_reload).isShown());
    }
}
