package com.vallalor.android.mts.client.biz.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.MatrixCursor;
import android.provider.CallLog;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Screens;
import com.vallalor.android.mts.client.biz.Interface.imp.CallerDisplayImp;
import com.vallalor.android.mts.client.biz.Interface.imp.ContactImp;
import com.vallalor.android.mts.client.biz.calendar.ui.Activity_Call_Record;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/** The caller card: switched on with the overlay permission, its data fetched, the call records. */
public class CallerCardTest extends AppTest {

    /** J-INFO-10: the card is switched on, customers and colleagues are fetched, their calls show in the records. */
    @Test
    public void switchesOnFetchesCallersAndListsCustomerCalls() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        callLog(new Object[]{"", "13900000011", System.currentTimeMillis() - 60000, 125, CallLog.Calls.INCOMING_TYPE},
                new Object[]{"", "13900000099", System.currentTimeMillis() - 120000, 30, CallLog.Calls.OUTGOING_TYPE},
                new Object[]{"", "13800000002", System.currentTimeMillis() - 180000, 60, CallLog.Calls.INCOMING_TYPE});
        Activity card = openModule("MTS_CALLER_DISPLAY");
        assertTrue(texts(card.getWindow().getDecorView()).contains("来电名片"));
        ((CompoundButton) card.findViewById(R.id.sb_start_call)).setChecked(true);
        card.findViewById(R.id.txv_ethnicity).performClick();
        TextView updated = (TextView) card.findViewById(R.id.txv_getdata_time);
        until("the update time", () -> updated.getText().toString().endsWith(" 更新"), 30000);
        assertEquals("Riverside Supermarket", new CallerDisplayImp(app).queryCallerByNumber("13900000011").getName());
        // The colleagues are saved on a thread of their own beside the customers (the first name-to-pinyin takes a while).
        until("the colleagues", () -> colleague("13800000002") != null, 30000);
        assertEquals("Li Na", colleague("13800000002").getName());

        card.findViewById(R.id.rl_callerdisplay_record).performClick();
        Activity records = next(card);
        assertEquals(Activity_Call_Record.class, records.getClass());
        until("the calls", () -> texts(records.getWindow().getDecorView()).toString().contains("Li Na  13800000002"), 30000);
        List<String> shown = texts(records.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.toString().contains("13900000011") && shown.toString().contains("Li Na  13800000002") && !shown.toString().contains("13900000099"));
    }

    /** Callers added: importing from the call log lists every call, and a tap adds the number as a caller card. */
    @Test
    public void addsACallerFromTheCallLog() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        callLog(new Object[]{"", "13900000099", System.currentTimeMillis() - 60000, 30, CallLog.Calls.MISSED_TYPE});
        Activity card = openModule("MTS_CALLER_DISPLAY");
        ((CompoundButton) card.findViewById(R.id.sb_start_call)).setChecked(true);
        card.findViewById(R.id.rl_callerdisplay_addcaller).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rl_add3).performClick();
        Activity records = next(card);
        assertTrue(texts(records.getWindow().getDecorView()).contains("导入通信记录"));
        Screens.clickRow((ListView) records.findViewById(R.id.lv_list), "13900000099");
        assertEquals("已添加到来电名片", Screens.toast());
        assertEquals("13900000099", new CallerDisplayImp(app).queryCallerByNumber("13900000099").getName());
    }

    /** Turning the card on without the overlay permission asks for it, and refusing turns the switch back off. */
    @Test
    public void refusingTheOverlayPermissionSwitchesTheCardOff() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        Activity card = openModule("MTS_CALLER_DISPLAY");
        CompoundButton toggle = (CompoundButton) card.findViewById(R.id.sb_start_call);
        toggle.setChecked(true);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("\"来电名片\"需要您开启应用的悬浮窗权限"));
        clickInDialog("取消");
        assertFalse(toggle.isChecked());
        assertFalse(card.findViewById(R.id.rl_callerdisplay_record).isClickable());
    }

    private ContactInfo colleague(String number) {
        try {
            return new ContactImp(app).queryContactByNumber(number);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the phone's call log holds: name, number, date, duration, type. */
    public static void callLog(Object[]... calls) {
        MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE});
        for (Object[] c : calls) cursor.addRow(c);
        CallLogProvider.calls = cursor;
        org.robolectric.Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    /** The phone's call log provider. */
    public static class CallLogProvider extends android.content.ContentProvider {
        static MatrixCursor calls;

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { calls.moveToPosition(-1); return calls; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
}
