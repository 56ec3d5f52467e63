package com.vallalor.android.mts.client.common.activity.photodisplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.biz.protocal.watermark.SaveTimeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/** J-CAP-1: a photo through the system camera, marked with the place and time. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends AppTest {

    /** Opens the photo screen from the given one and returns it with the camera request it made. */
    private Activity_System_TakePhoto open(Activity from) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000); // free memory on the phone
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
        Activity_TakePhoto.TakePhoto(from, Activity_TakePhoto.REQUESTCODE, "item-14", "Store visit report");
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(Activity_System_TakePhoto.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_System_TakePhoto.class, intent).setup().get();
    }

    private static void until(Activity a) throws InterruptedException {
        for (int i = 0; i < 400 && !a.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void systemCameraPhotoIsScaledAndMarked() throws Exception {
        Activity main = signIn();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setAccuracy(25);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        // the last server time seen is 4 hours ahead of this phone's clock: the server's time is asked again
        SaveTimeManager.getInstance().setServerTime(System.currentTimeMillis() + 4 * 3600 * 1000L);

        Activity_System_TakePhoto photo = open(main);
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        Bitmap shot = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(40, 120, 40));
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) { // the camera app saves its picture
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        until(photo);

        assertEquals(Activity_TakePhoto.RESULTCODE_SUCCESS_PHOTO, shadowOf(photo).getResultCode());
        Intent data = shadowOf(photo).getResultIntent();
        assertEquals("item-14", data.getStringExtra("INTENT_RESULT_EXTRA"));
        File saved = new File(data.getStringExtra(Activity_TakePhoto.INTENT_RETURN_PHOTOPATH));
        Bitmap marked = BitmapFactory.decodeFile(saved.getAbsolutePath());
        assertEquals(640, marked.getWidth()); // scaled to the configured width
        int textPixels = 0;
        for (int x = 0; x < marked.getWidth(); x += 2) {
            for (int y = 0; y < marked.getHeight(); y += 2) {
                if (Color.green(marked.getPixel(x, y)) > 200 || Color.red(marked.getPixel(x, y)) > 200) textPixels++;
            }
        }
        assertTrue("no watermark text on the photo", textPixels > 50);
        assertTrue(Math.abs(SaveTimeManager.getInstance().getServerTime() - System.currentTimeMillis()) < 60000);
        saved.delete();
    }
}
