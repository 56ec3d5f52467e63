package com.vallalor.android.mts.client.common.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.sign.SignTestBase;
import com.vallalor.android.mts.client.common.location.nfc.Activity_NfcTag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

/** J-CAP-9: locating by an NFC tag for a check-in (NFCLocation through Activity_NfcTag). */
public class TagLocationTest extends SignTestBase {

    @Test
    public void checksInAtTheTagThatWasRead() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        standAt(31.2304, 121.4737);
        Activity a = openAttendance(openModule("MTS_SIGN"));
        a.findViewById(R.id.tv_locationType).performClick();
        until("the location types", () -> dialogTexts().contains("NFC定位"), 30000);
        ShadowDialog.getLatestDialog().findViewById(R.id.rdb_item_nfc).performClick();
        assertEquals("NFC定位", text(a, R.id.tv_locationType));
        cell(0, R.id.tv_sign_start).performClick();
        until("the confirmation", () -> dialogTexts().contains("确定"), 30000);
        clickInDialog("确定");

        Intent open = shadowOf(a).getNextStartedActivity();
        ActivityController<Activity_NfcTag> nfc = Robolectric.buildActivity(Activity_NfcTag.class, open).setup();
        nfc.newIntent(tag("0f9e8d7c6b5a49382716051f2e3d4c5b"));
        until("the expired tag", () -> "NFC标签已失效".equals(toast()), 30000);
        assertFalse(nfc.get().isFinishing());
        nfc.newIntent(tag("a1b2c3d4e5f60718293a4b5c6d7e8f90"));
        until("the tag on the map", () -> dialogTexts().contains("直接提交"), 30000);
        assertTrue(nfc.get().isFinishing());
        clickInDialog("直接提交");
        until("the check-in", () -> checkin(slot(0, true)) != null, 30000);
        JsonObject loc = checkin(slot(0, true)).getAsJsonObject("location");
        assertTrue(loc.toString(), loc.get("actualLocdesc").getAsString().startsWith("[NFC:正门]上海市黄浦区"));
        assertEquals(31.2304, loc.get("lat").getAsDouble(), 1e-6);
    }

    /** What the phone hands the foreground screen when a tag with this text record touches it. */
    private static Intent tag(String text) {
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", text));
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
    }
}
