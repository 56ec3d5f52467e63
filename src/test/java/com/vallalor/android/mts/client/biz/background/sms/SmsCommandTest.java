package com.vallalor.android.mts.client.biz.background.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.sign.SignTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J-BG-9: an SMS command makes the running service fetch the location policy it then reports by. */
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
        until("the service's own policy request", () -> server.udp.received().size() == 1, 10000);

        policy.addProperty("id", 8);
        policy.addProperty("duration", 12);
        new SmsCommandBase(app, "CTSI:1001:" + IMSI + ":-1:1-2").execute();
        until("the command's policy request", () -> server.udp.received().size() == 2, 10000);
        assertTrue(server.store.list("locationReports").isEmpty());
        until("a position reported by the new policy", () -> server.store.list("locationReports").size() > 0, 25000);
        JsonObject r = server.store.list("locationReports").get(0).getAsJsonObject();
        assertEquals(31.2317, r.get("lat").getAsDouble(), 1e-6);
    }
}
