package com.vallalor.android.mts.client.biz.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.travel.ui.Activity_Travel;
import com.vallalor.android.mts.client.global.P;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/** J-SIGN-1 and J-SIGN-2: checking in from the attendance screen reached from the home grid. */
public class AttendanceTest extends SignTestBase {

    /** The preferences singleton keeps a location type chosen in a test: the next test starts with a fresh one. */
    @After
    public void freshPreferences() throws Exception {
        java.lang.reflect.Field instance = P.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** J-SIGN-1: fast network location, the point confirmed on the map, the slot shown as done. */
    @Test
    public void checksInAtTheLocatedPoint() throws Exception {
        standAt(31.2304, 121.4737);
        Activity a = openAttendance(openModule("MTS_SIGN"));
        assertEquals("快速网络定位", text(a, R.id.tv_locationType));
        cell(0, R.id.tv_sign_start).performClick();
        confirmAndSubmit();
        until("the check-in", () -> checkin(slot(0, true)) != null, 30000);
        JsonObject loc = checkin(slot(0, true)).getAsJsonObject("location");
        assertEquals(31.2304, loc.get("lat").getAsDouble(), 1e-6);
        assertEquals("上海市黄浦区人民广场附近;西藏中路往西约223米", loc.get("actualLocdesc").getAsString());
        assertEquals(2, checkin(slot(0, true)).get("locType").getAsInt());
        until("the slot marked done", () -> texts(list).toString().contains("已打卡 >"), 30000);
        assertEquals(null, checkin(slot(0, false)));
        a.findViewById(R.id.tv_module_travel).performClick();
        assertEquals(Activity_Travel.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** J-SIGN-1: a check-in by GPS, confirmed on the map, is sent with the platform's GPS location mode. */
    @Test
    public void gpsCheckInIsSentWithTheGpsMode() throws Exception {
        standAt(31.2304, 121.4737);
        Activity a = openAttendance(openModule("MTS_SIGN"));
        a.findViewById(R.id.tv_locationType).performClick();
        until("the location types", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rdb_item_gps) != null, 30000);
        ShadowDialog.getLatestDialog().findViewById(R.id.rdb_item_gps).performClick();
        assertEquals("精确GPS定位", text(a, R.id.tv_locationType));
        cell(0, R.id.tv_sign_start).performClick();
        until("the confirmation", () -> dialogTexts().contains("确定"), 30000);
        clickInDialog("确定");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        until("the map", () -> {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(31.2304);
            l.setLongitude(121.4737);
            l.setAccuracy(10);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            return dialogTexts().contains("直接提交");
        }, 30000);
        clickInDialog("直接提交");
        until("the check-in", () -> checkin(slot(0, true)) != null, 30000);
        assertEquals(6, checkin(slot(0, true)).getAsJsonObject("location").get("locMode").getAsInt());
    }

    /** J-SIGN-1: a check-in far from the seed's city is described by the region where it was made. */
    @Test
    public void checkInElsewhereIsDescribedThere() throws Exception {
        standAt(30.2431, 120.1500);
        openAttendance(openModule("MTS_SIGN"));
        cell(0, R.id.tv_sign_start).performClick();
        confirmAndSubmit();
        until("the check-in", () -> checkin(slot(0, true)) != null, 10000);
        String desc = checkin(slot(0, true)).getAsJsonObject("location").get("actualLocdesc").getAsString();
        assertTrue(desc, desc.startsWith("浙江省杭州市西湖区"));
    }

    /** J-SIGN-2: photo mode takes a picture, stores it, then signs with it. */
    @Test
    public void photoCheckInUploadsThePicture() throws Exception {
        server.store.object("attendance").addProperty("signMode", 1);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        standAt(31.2304, 121.4737);
        Activity a = openAttendance(openModule("MTS_SIGN"));
        cell(1, R.id.tv_sign_end).performClick();
        until("the confirmation", () -> dialogTexts().contains("确定"), 30000);
        clickInDialog("确定");
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("the camera screen", camera);
        File photo = new File(a.getFilesDir(), "sign.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera.intent, 31, new Intent().putExtra("Intent_Return_PhotoPath", photo.getPath()));
        until("the map", () -> dialogTexts().contains("直接提交"), 30000);
        clickInDialog("直接提交");
        until("the check-in", () -> checkin(slot(1, false)) != null, 30000);
        JsonObject pic = checkin(slot(1, false)).getAsJsonObject("signPic");
        assertEquals("sign.jpg", pic.get("file_name").getAsString());
        assertFalse(server.store.objects("ctsi-data", "").isEmpty());
        assertTrue(pic.get("file_url").getAsString().length() > 0);
    }
}
