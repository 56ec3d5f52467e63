package com.elvetia.lib.ui.view;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The phone's front camera behind a CameraPreview: it opens once the surface exists, then delivers frames. */
public final class CameraFeed {
    private static final List<Runnable> pending = new ArrayList<>();
    private final CameraPreview preview;

    /** Before the preview starts: the camera's opening waits for the surface. */
    public static void install() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        pending.clear();
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
    }

    public CameraFeed(CameraPreview preview) {
        this.preview = preview;
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceChanged(holder, 0, 480, 800);
        ShadowPausedAsyncTask.reset();
        for (Runnable r : pending) r.run();
    }

    /** One preview frame, once the camera runs. */
    public void frame() {
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        if (camera != null && !shadowOf(camera).getAddedCallbackBuffers().isEmpty()) {
            preview.onPreviewFrame(new byte[shadowOf(camera).getAddedCallbackBuffers().get(0).length], camera);
        }
    }
}
