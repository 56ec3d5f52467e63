package com.vallalor.android.mts.client.biz.background.locationservice;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.sign.SignTestBase;
import com.vallalor.android.mts.client.global.C;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocationReportServiceTest extends SignTestBase {

    /** J-BG-8: the service asks the location server for its policy and reports the position when it falls due. */
    @Test
    public void reportsThePositionByPolicy() throws Exception {
        setDevice(IMSI);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("imsi", IMSI).commit();
        standAt(31.2304, 121.4737);
        long t0 = System.currentTimeMillis();
        listenUdp();
        System.out.println("UDP after " + (System.currentTimeMillis() - t0));
        server.store.object("locationPolicy").addProperty("duration", 12);
        Robolectric.buildService(CTSIBaseService.class).create().startCommand(0, 1);
        until("a reported position", () -> server.store.list("locationReports").size() > 0, 20000);
        JsonObject r = server.store.list("locationReports").get(0).getAsJsonObject();
        System.out.println("after " + (System.currentTimeMillis() - t0) + " REPORT " + r + " packets " + server.udp.received().size());
        assertEquals(IMSI, r.get("imsi").getAsString());
    }
}
