package com.vallalor.android.mts.client.biz.background.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.sign.SignTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

/** J-BG-9: an SMS command, received as the system delivers it, makes the running service fetch the location policy it then reports by. */
public class SmsCommandTest extends SignTestBase {

    @Test
    public void aPolicyCommandStartsTheReporting() throws Exception {
        setDevice(IMSI);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("imsi", IMSI).commit();
        standAt(31.2317, 121.4726);
        listenUdp();
        JsonObject policy = server.store.object("locationPolicy");
        policy.remove("id");
        Robolectric.buildService(CTSIBaseService.class).create().startCommand(0, 1);
        until("the service's own policy request", () -> server.udp.received().size() == 1, 30000);

        policy.addProperty("id", 8);
        policy.addProperty("duration", 15); // the app drops a policy that ends within 10 s of its arrival
        app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu("10659000001", "CTSI:1001:" + IMSI + ":-1:1-2")}).putExtra("format", "3gpp"));
        until("the command's policy request", () -> policy.has("etime"), 30000);
        assertEquals(2, server.udp.received().size());
        assertTrue(server.store.list("locationReports").isEmpty());
        // The policy's one location falls at its end (real time); then the service's next queue check (its clock) takes it.
        long end = policy.get("etime").getAsLong() * 1000;
        until("the end of the policy", () -> System.currentTimeMillis() > end, 30000);
        run(10000);
        until("a position reported by the new policy", () -> server.store.list("locationReports").size() > 0, 60000);
        JsonObject r = server.store.list("locationReports").get(0).getAsJsonObject();
        assertEquals(31.2317, r.get("lat").getAsDouble(), 1e-6);
    }

    /** A GSM SMS-DELIVER PDU: no service centre, the sender, GSM 7-bit body packed into octets. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            out.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xf) << 4 | from.charAt(i) - '0');
        }
        out.write(0); // protocol
        out.write(0); // GSM 7-bit
        out.write(new byte[]{0x42, 0x50, 0x60, 0x01, 0x01, 0x01, 0x00}, 0, 7); // 24-05-06 10:10:10
        out.write(body.length());
        byte[] packed = new byte[(body.length() * 7 + 7) / 8];
        for (int i = 0; i < body.length(); i++) {
            int bit = i * 7, c = body.charAt(i);
            packed[bit / 8] |= (byte) (c << bit % 8);
            if (bit % 8 > 1) packed[bit / 8 + 1] |= (byte) (c >> 8 - bit % 8);
        }
        out.write(packed, 0, packed.length);
        return out.toByteArray();
    }
}
