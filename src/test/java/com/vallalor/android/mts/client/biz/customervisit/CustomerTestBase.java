package com.vallalor.android.mts.client.biz.customervisit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.biz.work.FieldTest;
import com.vallalor.android.mts.client.global.C;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Steps of the customer, visit, plan and product jobs (on top of the work tests' steps). */
public abstract class CustomerTestBase extends FieldTest {

    /** Opens a home-grid module of the signed-in seed user. */
    protected Activity open(String title, Class<? extends Activity> screen) throws Exception {
        C.GetInstance().setPhoneNumber(app, MDN);
        setDevice(IMSI);
        Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("title", title)).setup().get();
        pump(800);
        return a;
    }

    /** The screen the given one started last, once it has started one. */
    protected Activity nextOf(Activity from) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity a = child(from);
        pump(300);
        return a;
    }

    /** The phone's position, as its location provider reports it. */
    protected void locate(double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /** Pumps, reporting the position, until a dialog shows this text (the map confirmation). */
    protected void locateUntil(String dialogText) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!dialogTexts().contains(dialogText)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + dialogText + " in " + dialogTexts());
            locate(31.2241, 121.4691);
            pump(100);
        }
    }

    /** An open visit of the seed user to the customer, as the server holds it after a start. */
    protected JsonObject openVisit(String customerId) {
        JsonObject v = new JsonObject();
        v.addProperty("logId", "v-open");
        v.addProperty("mdn", MDN);
        v.addProperty("customerId", customerId);
        v.addProperty("name", server.store.find("customers", "id", customerId).get("name").getAsString());
        v.addProperty("visitTime", System.currentTimeMillis() - 600000);
        v.addProperty("status", 0);
        server.store.list("visits").add(v);
        return v;
    }

    /** Pumps until the condition holds (at most 10 s). */
    protected static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; dialogs " + dialogTexts() + " toast " + toast());
            pump(50);
        }
    }

    /** Runs the main looper with its clock moving, as time passes, so delayed posts and frames run too. */
    protected static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
