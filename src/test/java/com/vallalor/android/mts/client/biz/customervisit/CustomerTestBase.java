package com.vallalor.android.mts.client.biz.customervisit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.vallalor.android.mts.client.R;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.biz.work.FieldTest;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Steps of the customer, visit, plan and product jobs (on top of the work tests' steps). */
public abstract class CustomerTestBase extends FieldTest {

    /** The customer module of the signed-in user, its list loaded. */
    protected Activity customers() throws Exception {
        Activity a = openModule("MTS_CUSTOMER");
        ListView list = (ListView) a.findViewById(R.id.pull_customers);
        until(() -> list.getAdapter().getCount() > 4);
        return a;
    }

    /** The detail of a customer opened from the list. */
    protected Activity detail(Activity list, String name) throws Exception {
        clickRow((ListView) list.findViewById(R.id.pull_customers), name);
        Activity d = nextOf(list);
        pump(800);
        return d;
    }

    /** "开始拜访" on the detail, confirmed, and the located position confirmed on the map. */
    protected void startVisit(Activity detail) throws Exception {
        click(detail, "开始拜访");
        clickInDialog("确定");
        locateUntil("正确");
        clickInDialog("正确");
    }

    /** The screen the given one started last, once it has started one. */
    protected Activity nextOf(Activity from) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity a = child(from);
        pump(150);
        return a;
    }

    /** Taps a view (those that act on touch rather than click). */
    protected static void tap(android.view.View v) throws InterruptedException {
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        pump(100);
    }

    /** Clicks the last view with this text in the showing dialogs (a button that repeats the title). */
    protected static void clickLastInDialog(String text) throws InterruptedException {
        java.util.List<android.view.View> found = new java.util.ArrayList<>();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), text, found);
        }
        if (found.isEmpty()) throw new AssertionError("no " + text + " in " + dialogTexts());
        found.get(found.size() - 1).performClick();
        pump(100);
    }

    private static void collect(android.view.View v, String text, java.util.List<android.view.View> out) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** Picks the item with this text from the list of the showing choice dialog. */
    protected static void chooseInDialog(String text) throws InterruptedException {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.widget.AdapterView<?> list = dialog.isShowing() ? listWith(dialog.getWindow().getDecorView(), text) : null;
            if (list != null) {
                clickRow(list, text);
                return;
            }
        }
        throw new AssertionError("no choice " + text + " in " + dialogTexts());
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

    /** Pumps until the condition holds (at most 30 s: background replies on a busy machine). */
    protected static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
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
