package com.vallalor.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.vallalor.android.mts.client.biz.sign.SignTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** J-LIB-6: single and real-time location from GPS and the network sources. */
public class CTSILocationTest extends SignTestBase {

    private LocationManager lm;
    private final List<Probe> probes = new ArrayList<>();

    /** A request left waiting would hold the AsyncTask queue that later requests need. */
    @After
    public void cancelProbes() {
        for (Probe p : probes) p.cancel();
    }

    /** Records what a location request reports. */
    static class Probe extends CTSILocation {
        final List<String> events = new ArrayList<>();
        final boolean network;

        Probe(Context c, long timeout, boolean network) {
            super(c, timeout, 2);
            this.network = network;
        }

        Probe start(List<Probe> all, int type) {
            all.add(this);
            execute(type);
            return this;
        }

        private static String at(LocationInfo l) {
            return l == null ? "none" : l.getLocation().getProvider() + " " + l.getLocation().getLatitude() + "," + l.getLocation().getLongitude();
        }

        @Override public void catchException(String m) { events.add("exception " + m); }
        @Override public void onRealTimeLocationTimeout(LocationInfo l) { events.add("end " + at(l)); }
        @Override public void satelliteStatus(int c, String m) { }
        @Override public void onSingleLocationTimeout(String m) { events.add("timeout " + m); }
        @Override public void onLocationResult(LocationInfo l) { events.add("fix " + at(l)); }
        @Override public void onLocationStart() { }
        @Override public boolean useNetwork() { return network; }
        @Override public boolean isFastLocation() { return false; }
        @Override public void onGpsTimeout(String s) { }
    }

    @Before
    public void phone() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Location gps(double lat, double lon, long age) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis() - age);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void aSingleFixIsTheFirstFreshGpsPositionInChina() throws Exception {
        Probe p = new Probe(app, 60000, false).start(probes, 0);
        run(200);
        shadowOf(lm).simulateLocation(gps(31.23, 121.47, 60000));
        run(200);
        shadowOf(lm).simulateLocation(gps(48.85, 2.35, 0));
        run(200);
        assertTrue(p.events.toString(), p.events.isEmpty());
        shadowOf(lm).simulateLocation(gps(31.24, 121.48, 0));
        until("the end of the request", () -> p.getStatus() == android.os.AsyncTask.Status.FINISHED, 30000);
        assertEquals("[fix gps 31.24,121.48]", p.events.toString());
    }

    @Test
    public void withoutAFixTheRequestEndsWithAReason() throws Exception {
        Probe waiting = new Probe(app, 5000, false).start(probes, 0);
        run(5500);
        assertEquals("[timeout 本次定位超时,未捕获位置信息]", waiting.events.toString());
        until("the end of the request", () -> waiting.getStatus() == android.os.AsyncTask.Status.FINISHED, 30000);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Probe blind = new Probe(app, 15000, false).start(probes, 0);
        run(200);
        assertEquals("[exception 没有可用定位源，请检查终端定位开关！]", blind.events.toString());
    }

    @Test
    public void realTimeReportsEachBetterFixUntilItsTimeIsUp() throws Exception {
        standAt(31.2304, 121.4737);
        Probe p = new Probe(app, 10000, true).start(probes, 1);
        run(500);
        assertEquals("[fix basestate 31.2304,121.4737]", p.events.toString());
        shadowOf(lm).simulateLocation(gps(31.2310, 121.4740, 0));
        run(10000);
        assertEquals("[fix basestate 31.2304,121.4737, fix gps 31.231,121.474, end gps 31.231,121.474]", p.events.toString());
    }
}
