package com.vallalor.android.mts.client.biz.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.AppTest;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Steps of the work, template and task jobs: clicks by text, child screens and their results. */
public abstract class FieldTest extends AppTest {
    private final Map<Activity, Object[]> parents = new HashMap<>();
    private final Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** What the phone supplies: free storage, and the camera, storage and location permissions granted. */
    @org.junit.Before
    public void phone() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 50000, 50000);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The phone stands at the given point: location on, the network provider knows the position. */
    protected void standAt(double lat, double lon) {
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        android.location.Location l = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(25);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, l);
    }

    /** Returns a photo to the screen that opened the camera, as the capture screen does (result 31, its path). */
    protected void photo(Activity a, String name) throws Exception {
        Intent camera = shadowOf(a).getNextStartedActivity();
        if (camera == null) throw new AssertionError("no camera opened: " + dialogTexts() + toast());
        java.io.File f = new java.io.File(app.getExternalCacheDir(), name);
        java.nio.file.Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        result(a, camera, 31, new Intent().putExtra("Intent_Return_PhotoPath", f.getPath()));
    }

    /** Lets the phone's clock run on by this much, running what the app posted for later. */
    protected static void later(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        settle(50);
    }

    /** Lets time run until the screen shows this text (at most 300 steps, 30 s or more: background replies). */
    protected static void until(Activity a, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !texts(a.getWindow().getDecorView()).contains(text); i++) later(100);
    }

    /** The texts of the last toast shown. */
    protected static java.util.List<String> toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? new java.util.ArrayList<>() : texts(t.getView());
    }

    /** The first shown view whose text or content description is the given one. */
    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        CharSequence t = view instanceof TextView ? ((TextView) view).getText() : null;
        if (text.equals(String.valueOf(t)) || text.equals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the view (or its clickable parent) with this text or description, then settles. */
    protected static void click(Activity a, String text) throws InterruptedException {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + texts(a.getWindow().getDecorView()));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle(300);
    }

    /** The list on the screen that has a row with this text. */
    protected static AdapterView<?> listWith(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return list;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                AdapterView<?> l = listWith(g.getChildAt(i), text);
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Clicks the row of a recycler view that shows this text. */
    protected static void clickItem(Activity a, String text) throws InterruptedException {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + texts(a.getWindow().getDecorView()));
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        v.performClick();
        settle(300);
    }

    /** Clicks the row of a list whose texts contain the given one. */
    protected static void clickRow(AdapterView<?> list, String text) throws InterruptedException {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                settle(300);
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** Types into the edit text that follows the label with this text (the label's own field). */
    protected static void type(View field, String text) {
        EditText e = field instanceof EditText ? (EditText) field : first(field, EditText.class);
        e.setText(text);
    }

    /** Types into the field of the label with this text: the first edit text under the label's nearest parent. */
    protected static void typeAt(Activity a, String label, String text) {
        View v = find(a.getWindow().getDecorView(), label);
        if (v == null) throw new AssertionError("no \"" + label + "\" on " + texts(a.getWindow().getDecorView()));
        while (first(v, EditText.class) == null) v = (View) v.getParent();
        first(v, EditText.class).setText(text);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                T v = first(g.getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Builds the screen that the given one started last; remembers where its result goes. */
    protected Activity child(Activity from) throws InterruptedException {
        for (int i = 0; i < 300 && shadowOf(from).peekNextStartedActivity() == null; i++) later(100);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            Activity a = c.get();
            controllers.put(a, c);
            parents.put(a, new Object[]{from, intent});
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system rebuilds the screen, as on rotation: returns the new one. */
    protected Activity recreate(Activity a) throws InterruptedException {
        org.robolectric.android.controller.ActivityController<? extends Activity> c = controllers.remove(a);
        c.recreate();
        controllers.put(c.get(), c);
        parents.put(c.get(), parents.remove(a));
        later(300);
        return c.get();
    }

    /** The user comes back to this screen (it was covered by another): pause and resume it. */
    protected void resume(Activity a) throws InterruptedException {
        controllers.get(a).pause().resume();
        settle(300);
    }

    /** Hands a finished child's result to the screen that started it. */
    protected void back(Activity child) throws InterruptedException {
        Object[] p = parents.get(child);
        Activity parent = (Activity) p[0];
        shadowOf(parent).receiveResult((Intent) p[1], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(300);
    }

    /** Returns a result to the screen that started the given intent, as the capture screen would. */
    protected static void result(Activity parent, Intent started, int code, Intent data) throws InterruptedException {
        shadowOf(parent).receiveResult(started, code, data);
        settle(300);
    }

    /** The face check screen that the given one opened returns a match of this score. */
    protected static void face(Activity a, int score) throws InterruptedException {
        Intent face = shadowOf(a).getNextStartedActivity();
        org.junit.Assert.assertEquals(com.vallalor.android.mts.client.common.facerecognition.Activity_FaceVerify.class.getName(), face.getComponent().getClassName());
        result(a, face, 1, new Intent().putExtra("result", new com.google.gson.Gson().fromJson("{\"code\":0,\"candidates\":[{\"score\":" + score + "}]}",
                com.vallalor.android.mts.client.common.facerecognition.FaceVerifyResult.class)));
    }

    protected static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
