package com.vallalor.android.mts.client.common.activity.videorecord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** J-CAP-2: record a video and look at its preview before using it. */
public class TakeVideoTest extends AppTest {

    /** Starts recording on a phone with a camera; the camera writes the given number of bytes. */
    private Activity_TakeVideo record(int bytes) throws Exception {
        C.GetInstance().setPhoneNumber(app, MDN);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_QCIF, ShadowCamcorderProfile.createProfile(60,
                CamcorderProfile.QUALITY_QCIF, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 384000, 15,
                176, 144, MediaRecorder.AudioEncoder.AAC, 64000, 16000, 1));
        Intent open = new Intent(app, Activity_TakeVideo.class).putExtra("INTENT_RESULT_EXTRA", "item-9");
        Activity_TakeVideo screen = Robolectric.buildActivity(Activity_TakeVideo.class, open).setup().get();
        VideoPreview preview = (VideoPreview) ((FrameLayout) screen.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 800, 480);
        }
        screen.findViewById(R.id.record).performClick();
        settle(1200);
        assertTrue(dialogTexts().toString(), dialogTexts().isEmpty()); // the camera started
        File video = ReflectionHelpers.getField(screen, "videoFile"); // the recorder's output file
        assertTrue(video.getName().endsWith("_" + MDN + ".mp4"));
        Files.write(video.toPath(), new byte[bytes]);
        screen.findViewById(R.id.record).performClick(); // stop
        return screen;
    }

    @Test
    public void recordedVideoIsPreviewedAndUsed() throws Exception {
        Activity_TakeVideo screen = record(20480);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Activity_VideoThumbnail thumbnail = Robolectric.buildActivity(Activity_VideoThumbnail.class, request.intent).setup().get();
        assertTrue(((TextView) thumbnail.findViewById(R.id.tv_size)).getText().toString().contains("20"));
        thumbnail.findViewById(R.id.btn_video_use).performClick();
        shadowOf(screen).receiveResult(request.intent, shadowOf(thumbnail).getResultCode(), shadowOf(thumbnail).getResultIntent());

        assertEquals(Activity_VideoThumbnail.RESULTCODE_SUCCESS_VIDEO, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        assertEquals("item-9", data.getStringExtra("INTENT_RESULT_EXTRA"));
        assertEquals(20480, new File(data.getStringExtra("preference_recordedvideo_path")).length());
    }

    @Test
    public void emptyRecordingIsDeleted() throws Exception {
        Activity_TakeVideo screen = record(100);
        assertEquals(Activity_VideoThumbnail.RESULTCODE_CREATEFILE_FAILED, shadowOf(screen).getResultCode());
        assertFalse(((File) ReflectionHelpers.getField(screen, "videoFile")).exists());
    }

    /** After a first video is turned down on its preview, a second one is still stopped and previewed when the screen is left. */
    @Test
    public void secondRecordingIsPreviewedOnLeaving() throws Exception {
        Activity_TakeVideo screen = record(20480);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ReflectionHelpers.callInstanceMethod(screen, "onPause"); // the preview screen covers it
        shadowOf(screen).receiveResult(request.intent, Activity_VideoThumbnail.RESULTCODE_CANCEL, null);
        ReflectionHelpers.callInstanceMethod(screen, "onResume");
        screen.findViewById(R.id.record).performClick(); // record again
        settle(1200);
        File second = ReflectionHelpers.getField(screen, "videoFile");
        Files.write(second.toPath(), new byte[20480]);
        ReflectionHelpers.callInstanceMethod(screen, "onPause"); // the user leaves the app

        ShadowActivity.IntentForResult again = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the second recording was not stopped", again);
        assertEquals(Activity_VideoThumbnail.class.getName(), again.intent.getComponent().getClassName());
    }
}
