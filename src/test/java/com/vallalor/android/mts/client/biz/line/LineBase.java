package com.vallalor.android.mts.client.biz.line;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.baidu.mapapi.map.MapView;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.config.InspectConfigManager;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_AddLine;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_EditLinePoint;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_InspectionHistory;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_InspectionMap;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_LineDetail;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_SearchLine;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_SearchPlanLine;
import com.vallalor.android.mts.client.global.C;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Line inspection tests: the signed-in user, and helpers to follow the screens. */
public abstract class LineBase extends AppTest {

    @Before
    public void user() {
        InspectConfigManager.getInstance().setInspecting(false);
        InspectConfigManager.getInstance().setInspectionId(null);
        // as in a fresh process: the colleagues are downloaded again
        C.GetInstance().setUpdated_Outworker(false);
    }

    // ---- helpers ----

    /** The intent the line's points would be edited with: the points as the app holds them (BD-09). */
    protected Intent editIntent() {
        List<CheckPoint> points = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : server.store.find("lines", "lineId", "l1").getAsJsonArray("checkPoints")) {
            CheckPoint p = new com.google.gson.Gson().fromJson(e, CheckPoint.class);
            Gps gps = PositionUtil.gcj02_To_Bd09(p.getActualLatitude(), p.getActualLongitude());
            p.setActualLatitude(gps.getWgLat());
            p.setActualLongitude(gps.getWgLon());
            points.add(p);
        }
        return new Intent(app, Activity_EditLinePoint.class).putExtra("checkPoints", new com.google.gson.Gson().toJson(points)).putExtra("lineId", "l1");
    }

    protected static Object field(Class<?> type, String name, Object of) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** A long-press drag of one row onto another, as the list's touch helper reports it. */
    protected static void drag(RecyclerView list, int from, int to) throws Exception {
        ItemTouchHelper helper = (ItemTouchHelper) ((List<?>) field(RecyclerView.class, "mItemDecorations", list)).get(0);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field(ItemTouchHelper.class, "mCallback", helper);
        RecyclerView.ViewHolder a = list.findViewHolderForAdapterPosition(from);
        callback.onMove(list, a, list.findViewHolderForAdapterPosition(to));
        callback.clearView(list, a);
        settle(100);
    }

    /** Signs in and opens the module from the home grid; waits until it shows these texts (background replies). */
    protected Activity module(String code, String... shown) throws Exception {
        Activity a = openModule(code);
        fixHeader(a);
        settle(500);
        return shows(a, shown);
    }

    /** The phone stands at the point: GPS and network positioning on, both know the position. */
    protected void locate(double lat, double lon) {
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[]{android.location.LocationManager.NETWORK_PROVIDER, android.location.LocationManager.GPS_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            android.location.Location l = new android.location.Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setAccuracy(20);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }


    /** Opens the screen; waits until it shows these texts (background replies). */
    protected <T extends Activity> T open(Class<T> type, Intent intent, String... shown) throws Exception {
        // a screen opened directly is used by the signed-in user (signIn() stores the number itself)
        C.GetInstance().setPhoneNumber(app, MDN);
        T a = Robolectric.buildActivity(type, intent).setup().get();
        fixHeader(a);
        settle(500);
        return shows(a, shown);
    }

    /** Starts the screen the given one asked for, checking its class; waits until it shows these texts. */
    protected <T extends Activity> T go(Activity from, Class<T> type, String... shown) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent, shown);
    }

    protected static <T extends Activity> T shows(T a, String... shown) throws InterruptedException {
        until("the texts " + Arrays.toString(shown), () -> texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(shown)), 30000);
        return a;
    }

    /** The text of the last toast (the app's toasts are a view with a text). */
    protected static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : String.join("", texts(t.getView()));
    }

    /** Taps the list row that shows the text (a list view hears it as an item click). */
    protected static void tap(Activity a, String text) {
        View v = row(a, text);
        if (v.getParent() instanceof android.widget.AdapterView && !v.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
    }

    /** The list row that shows the text. */
    protected static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView) && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The shared header bar fills a wrap_content parent (its bottom line is aligned to the parent's bottom). */
    protected static void fixHeader(Activity a) {
        View bar = a.findViewById(R.id.headBar);
        if (bar != null && bar.getLayoutParams().height < 0) {
            bar.getLayoutParams().height = (int) (48 * a.getResources().getDisplayMetrics().density);
            bar.setLayoutParams(bar.getLayoutParams());
        }
    }
}
