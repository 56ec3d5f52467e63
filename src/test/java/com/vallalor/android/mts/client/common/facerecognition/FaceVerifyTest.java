package com.vallalor.android.mts.client.common.facerecognition;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvetia.lib.face.ShadowFaceNativeEngine;
import com.elvetia.lib.ui.view.CameraFeed;
import com.elvetia.lib.ui.view.CameraPreview;
import com.elvetia.lib.util.ShadowFileLogger;
import com.google.gson.JsonObject;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.task.ui.Activity_UnFinishedTask_Detail;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J-CAP-5: the face check before a task is submitted (a score of 70 or more passes). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFaceNativeEngine.class, ShadowFileLogger.class}, instrumentedPackages = {"com.elvetia.lib.face", "com.elvetia.lib.util"})
public class FaceVerifyTest extends AppTest {

    /** Opens task k2 (face check required) and taps "提交". */
    private Activity_UnFinishedTask_Detail submitTask() throws Exception {
        setDevice(IMSI);
        C.GetInstance().setPhoneNumber(app, MDN);
        JsonObject k2 = server.store.find("tasks", "id", "k2");
        k2.addProperty("locationFlag", 0);
        Intent open = new Intent(app, Activity_UnFinishedTask_Detail.class).putExtra("task", G.fromJson(k2.toString(), TaskInfo.class));
        Activity_UnFinishedTask_Detail task = Robolectric.buildActivity(Activity_UnFinishedTask_Detail.class, open).setup().get();
        assertTrue(clickText(task.getWindow().getDecorView(), "提交"));
        settle(50);
        return task;
    }

    /** The user looks into the front camera until the face check ends; its result goes back to the task. */
    private void lookAtTheCamera(Activity_UnFinishedTask_Detail task) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(task).getNextStartedActivityForResult();
        assertEquals(Activity_FaceVerify.class.getName(), request.intent.getComponent().getClassName());
        CameraFeed.install();
        Activity_FaceVerify screen = Robolectric.buildActivity(Activity_FaceVerify.class, request.intent).setup().get();
        CameraFeed camera = new CameraFeed((CameraPreview) screen.findViewById(R.id.cameraPreview));
        long end = System.currentTimeMillis() + 15000; // the check wants a face for more than 3 s
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            camera.frame();
            Thread.sleep(100);
        }
        shadowOf(task).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle(50);
    }

    @Test
    public void knownFaceLetsTheTaskBeSubmitted() throws Exception {
        lookAtTheCamera(submitTask());
        JsonObject result = null;
        for (int i = 0; i < 100 && (result = server.store.find("taskResults", "id", "k2")) == null; i++) settle(50);
        assertNotNull("the task was not submitted: " + dialogTexts(), result);
        assertEquals(1, result.getAsJsonObject("faceRecognizeResult").get("result").getAsInt());
    }

    @Test
    public void lowScoreOffersToVerifyAgain() throws Exception {
        server.store.object("faceAuth").getAsJsonObject(MDN).addProperty("score", 69);
        lookAtTheCamera(submitTask());
        assertTrue(dialogTexts().toString(), dialogTexts().contains("核实身份失败，确定要提交任务？"));
        assertNull(server.store.find("taskResults", "id", "k2"));
    }
}
