package com.vallalor.android.mts.client.biz.sign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.vallalor.alarm.AlarmPlansManager;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.sign.ui.Activity_Attendance;
import com.vallalor.android.mts.client.global.G;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Shared steps of the attendance, map and location tests: time that passes, where the phone is. */
public abstract class SignTestBase extends AppTest {

    /** A fresh process holds no alarm plans handed over in memory. */
    @Before
    public void freshProcess() {
        AlarmPlansManager.create(null, false);
    }

    /** Lets the given time pass on the main looper's clock while background replies arrive. */
    protected static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The phone stands at the given point: GPS and Wi-Fi on, the network provider knows the position. */
    protected void standAt(double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(25);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    /**
     * Starts the stand-in's UDP listener on the port G sends the location reports to (the server
     * setting's port, UDP side), once the app's fixed local UDP port is free again.
     */
    protected void listenUdp() throws Exception {
        long end = System.currentTimeMillis() + 25000;
        while (true) {
            try (DatagramSocket s = new DatagramSocket(10384)) {
                break;
            } catch (SocketException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
        try {
            server.startUdp(G.INSTANCE_UDP_PORT);
        } catch (SocketException e) {
            // already listening there
        }
    }

    protected ListView list;

    /** The attendance screen once it shows the day's slots. */
    protected Activity openAttendance(Activity a) throws InterruptedException {
        if (!(a instanceof Activity_Attendance)) throw new AssertionError("opened " + a);
        list = (ListView) a.findViewById(R.id.lv_attendance);
        until("the day's slots", () -> list.getChildCount() == 2, 30000);
        return a;
    }

    /** The view of the given id in the row of the attendance list. */
    protected View cell(int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Confirms the check-in and submits the located point shown on the map. */
    protected static void confirmAndSubmit() throws InterruptedException {
        until("the confirmation", () -> dialogTexts().contains("确定"), 30000);
        clickInDialog("确定");
        until("the map", () -> dialogTexts().contains("直接提交"), 30000);
        clickInDialog("直接提交");
    }

    /** The server's id of today's check-in (in) or check-out of the slot (0-based). */
    protected static String slot(int index, boolean in) {
        return MDN + "-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + (index + 1) + (in ? "-in" : "-out");
    }

    /** The text of the last toast shown (the app's own toasts carry it in their view). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() != null ? String.join("", texts(t.getView())) : ShadowToast.getTextOfLatestToast();
    }

    /** The check-in the server stand-in holds under this id, or null. */
    protected JsonObject checkin(String id) {
        return server.store.find("checkins", "id", id);
    }
}
