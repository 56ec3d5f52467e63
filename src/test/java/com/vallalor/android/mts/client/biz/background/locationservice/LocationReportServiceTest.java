package com.vallalor.android.mts.client.biz.background.locationservice;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.sign.SignTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocationReportServiceTest extends SignTestBase {

    /** J-BG-8: the service asks the location server for its policy and reports the position when it falls due. */
    @Test
    public void reportsThePositionByPolicy() throws Exception {
        setDevice(IMSI);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("imsi", IMSI).commit();
        standAt(31.2304, 121.4737);
        listenUdp();
        server.store.object("locationPolicy").addProperty("duration", 12);
        Robolectric.buildService(CTSIBaseService.class).create().startCommand(0, 1);
        until("a reported position", () -> server.store.list("locationReports").size() > 0, 30000);
        JsonObject r = server.store.list("locationReports").get(0).getAsJsonObject();
        assertEquals(IMSI, r.get("imsi").getAsString());
        assertEquals(31.2304, r.get("lat").getAsDouble(), 1e-6);
        assertEquals(121.4737, r.get("lon").getAsDouble(), 1e-6);
        assertEquals(0, r.get("result").getAsInt());
        assertEquals(2, server.udp.received().size());
    }
}
