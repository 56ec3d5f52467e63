/*
 * Opens an Android camera on a background task, then sizes and rotates its preview to this surface
 * and queues preview frames for a consumer. configureCamera is reached both when the camera opens
 * and when the surface changes, and it does nothing until both the camera and the surface size are
 * known, so whichever arrives second does the setup. Frames come back through one reused callback
 * buffer and at most two are held, and getVideoFrame pulls them out oldest first. The running,
 * finished and stopped flags decide whether frames are queued and when an end-of-stream frame is
 * returned. Face rectangles in frame coordinates are scaled by the same factor used for the layout
 * and drawn by an optional overlay that repaints every 100 ms.
 */
package com.elvetia.lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elvetia.lib.face.FaceRect;
import com.elvetia.lib.face.FrameSource;
import com.elvetia.lib.util.FileLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Camera preview surface that picks a preview size close to the surface aspect ratio
 * and queues preview frames for processing.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback, FrameSource {
    // 摄像头ID
    private int cameraId = -1;
    // 方向
    private int displayOrientation = -1;
    // 朝向
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    // members
    private Camera camera;
    /**
     * Sized in configureCamera to hold exactly one preview frame, and the same array is handed
     * back to the camera on every onPreviewFrame call.
     */
    private byte[] previewBuffer;
    private SurfaceHolder surfaceHolder;
    /**
     * View pixels per frame pixel, set by configureCamera; until then it is 0, so toRect produces
     * zero-size rectangles at the origin.
     */
    private float previewScale = 0;
    /**
     * Stops configureCamera from running twice; start() clears it.
     */
    private boolean configured = false;
    /**
     * Frames are queued only while this is true; start() sets it, and stop() and stopPreview()
     * clear it.
     */
    private boolean running = false;
    /**
     * Set by finish(): queuing stops and getVideoFrame reports end-of-stream once the queue is
     * empty.
     */
    private boolean finished = false;
    /**
     * Set by stopPreview(); a camera that finishes opening after this is released at once in
     * onCameraOpened.
     */
    private boolean stopped = false;
    private boolean surfaceReady = false;
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();
    private Context context;
    /**
     * These static fields are shared by every instance; a surface size of 0 means it is not yet
     * known and blocks configureCamera.
     */
    private static int frameWidth;
    private static int frameHeight;
    private static int surfaceWidth = 0;
    private static int surfaceHeight = 0;
    /**
     * Guarded by synchronizing on itself: the camera callback adds frames, and getVideoFrame and
     * clearBuffers remove them.
     */
    private final ArrayList<FrameSource.VideoFrame> frameQueue;
    // 等比例缩小上限
    private static float frameLimit = 300;
    // 人脸框
    private FaceOverlay faceOverlay;

    /**
     * Registers itself as the holder callback so surfaceChanged can trigger configuration; the
     * push-buffer surface type is the setting older Android versions needed for camera preview.
     */
    public CameraPreview(final Context context, AttributeSet attrs) {
        super(context, attrs);
        FileLogger.logDebug(" CameraPreview");
        this.context = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        frameQueue = new ArrayList<>();
        surfaceReady = false;
    }

    // 找到一个尺寸中最适合的一个
    private Camera.Size chooseOptimalSize(List<Camera.Size> sizes, final int width, final int height) {
        FileLogger.logDebug(" getOptimalPreviewSize() ");
        // The caller passes the dimensions already swapped to match the camera's sizes, e.g. a
        // 1080x1920 surface at rotation 0 arrives as 1920x1080, a ratio of about 1.778.
        double aspectRatio = (double) width / height; // 宽长比
        if (sizes == null) return null;

        Camera.Size res = null;
        // Sorts the caller's list in place by ascending width; because only a strictly smaller
        // difference replaces the choice, ties keep the narrower size.
        Collections.sort(sizes, sizeComparator);
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) (size.width) / (double) (size.height);
            // 获取宽长比例最合适的
            if (Math.abs(ratio - aspectRatio) > 0.1) {
                continue;
            }

            // 获取高差最小的
            if (Math.abs(size.height - height) < minDiff) {
                res = size;
                minDiff = Math.abs(size.height - height);
            }
        }
        // 获取高差最小的
        if (res == null) {
            // Fallback when no size has a close ratio: take the nearest height and break ties by
            // the nearest width; for a 1920x1080 target, 1440x1080 beats 1080x1080 because both
            // heights match and 480 is less than 840. An empty list returns null.
            minDiff = Double.MAX_VALUE;
            double minDiff1 = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    res = size;
                    minDiff = Math.abs(size.height - height);
                    minDiff1 = Math.abs(size.width - width);
                } else if (Math.abs(size.height - height) == minDiff
                        && Math.abs(size.width - width) < minDiff1) {
                    res = size;
                    minDiff1 = Math.abs(size.width - width);
                }
            }
        }
        return res;
    }

    /**
     * Orders preview sizes by width.
     **/
    public class CameraSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Compares widths only, so sizes of equal width but different height count as equal.
            if (lhs.width == rhs.width) return 0;
            else if (lhs.width > rhs.width) return 1;
            else return -1;
        }
    }

    /**
     * Scales the face rectangles (x, y, width, height in frame coordinates) to view
     * coordinates and hands them to the face overlay.
     */
    @Override
    public void setRects(final float[] main,
                         final float[] left,
                         final float[] middle,
                         final float[] right) {
        FileLogger.logDebug(" setRects() ");
        FaceRect mainRect;
        FaceRect leftRect = null;
        FaceRect middleRect = null;
        FaceRect rightRect = null;

        // With no overlay there is nothing to draw, so nothing is converted.
        if (faceOverlay == null)
            return;
        mainRect = toRect(main);

        // main[2] is the main rectangle's width; the three tracking rectangles are converted only
        // when it is positive and stay null otherwise.
        if (main[2] > 0) {
            leftRect = toRect(left);
            middleRect = toRect(middle);
            rightRect = toRect(right);
        }

        faceOverlay.setFaceRects(mainRect, leftRect, middleRect, rightRect);
    }

    /**
     * Turns (x, y, width, height) into edges scaled by previewScale, e.g. scale 1.5 and [100, 50,
     * 40, 60] give left 150, top 75, right 210, bottom 165; it returns null unless there are
     * exactly four values and the width is positive.
     */
    private FaceRect toRect(float[] origin) {
        FaceRect rect = null;
        if (origin.length == 4
                && origin[2] > 0) {
            rect = new FaceRect();
            rect.left = origin[0] * previewScale;
            rect.top = origin[1] * previewScale;
            rect.right = rect.left + origin[2] * previewScale;
            rect.bottom = rect.top + origin[3] * previewScale;
        }
        return rect;
    }

    /**
     * Finds a camera with the requested facing (falling back to the back camera) and opens it.
     */
    private void openCamera() {
        FileLogger.logDebug(" init Camera");
        // Camera lookup and open run in doInBackground off the main thread, and onPostExecute
        // delivers the result on the main thread.
        new AsyncTask<Void, Void, Camera>() {
            @Override
            protected void onPreExecute() {}

            @Override
            protected Camera doInBackground(Void... voids) {
                Camera camera = null;

                // 优先打开指定朝向的摄像头
                if (CameraPreview.this.camera == null) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    int count = Camera.getNumberOfCameras();
                    FileLogger.logDebug(" Camera.getNumberOfCameras(): " + count);

                    int cameraIndex = 0;
                    while (cameraIndex < count) {
                        Camera.getCameraInfo(cameraIndex, cameraInfo);
                        FileLogger.logDebug(" camera: " + cameraInfo.facing);
                        if (cameraInfo.facing == cameraFacing) break;
                        cameraIndex++;
                    }
                    // Reaching count means the loop found no camera with the requested facing.
                    if (cameraIndex == count) cameraIndex = -1;
                    if (cameraIndex == -1) {
                        // Requested camera not found: try back camera.
                        cameraIndex = 0;
                        while (cameraIndex < count) {
                            Camera.getCameraInfo(cameraIndex, cameraInfo);
                            FileLogger.logDebug(" camera: " + cameraInfo.facing);
                            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break;
                            cameraIndex++;
                        }
                        if (cameraIndex == count) cameraIndex = -1;
                    }
                    // No usable camera: the toast is posted to the main looper because this code
                    // runs on a background thread.
                    if (cameraIndex == -1) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CameraPreview.this.context, "无摄像头", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return null;
                    }

                    FileLogger.logDebug(" Trying to open camera with new open(" + cameraIndex + ") ");
                    try {
                        // cameraId is recorded only when open succeeds; configureCamera later
                        // reads it through Camera.getCameraInfo. An open failure is logged and
                        // yields null.
                        camera = Camera.open(cameraIndex);
                        CameraPreview.this.cameraId = cameraIndex;
                    } catch (RuntimeException e) {
                        FileLogger.logError(" Camera #" + cameraIndex + "failed to open: " + e.getMessage());
                    }
                }
                return camera;
            }

            @Override
            protected void onPostExecute(Camera camera) {
                onCameraOpened(camera);
            }
        }.execute();
    }

    private void onCameraOpened(Camera result) {
        // stopPreview may have run while the camera was opening; releasing it here keeps a stopped
        // view from holding the device.
        if (stopped && result != null) {
            result.release();
            result = null;
        }
        if (result != null) {
            this.camera = result;
        }
        // Called even with a null result; configureCamera returns at once when no camera is held.
        configureCamera();
    }

    /**
     * Configures the camera preview size, orientation and the view layout, then starts the preview.
     */
    private void configureCamera() {
        FileLogger.logDebug(" configureCamera ");
        // Proceeds only once the camera is open and surfaceChanged has recorded a size, and only
        // once per start().
        if (configured || camera == null || surfaceWidth == 0 || surfaceHeight == 0)
            return;

        // 设置参数
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Autofocus is set only when the device lists it as supported.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        //获取手机方向
        int degrees;
        boolean shouldExchange;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // At rotations 0 and 180 the surface width and height are swapped before they are matched
        // against the camera's preview sizes.
        switch (manager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                degrees = 0;
                shouldExchange = true;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                shouldExchange = false;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                shouldExchange = true;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                shouldExchange = false;
                break;
            default:
                degrees = 0;
                shouldExchange = false;
        }
        FileLogger.logDebug(" shouldExchange:" + shouldExchange);
        Camera.Size size;
        if (shouldExchange) {
            size = chooseOptimalSize(sizes, surfaceHeight, surfaceWidth);
        } else {
            size = chooseOptimalSize(sizes, surfaceWidth, surfaceHeight);
        }
        parameters.setPreviewSize(size.width, size.height);

        FileLogger.logDebug(String.format(Locale.getDefault(), " params mFrameWidth:%d,mFrameHeight%d,mSurfaceWidth:%d,mSurfaceHeight%d",
                frameWidth, frameHeight, surfaceWidth, surfaceHeight));
        FileLogger.logDebug(String.format(Locale.getDefault(), " params previewSize.width:%d,previewSize.height%d",
                size.width, size.height));

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        FileLogger.logDebug(String.format(Locale.getDefault(), " degrees:%d,info.orientation:%d", degrees, info.orientation));
        int result;

        // Front camera: e.g. sensor orientation 270 at rotation 0 gives 270, mirrored to 90 for
        // the display. Back camera: e.g. 90 at rotation 0 gives 90. displayOrientation keeps the
        // unmirrored value and is passed with every queued frame.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            displayOrientation = result;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
            displayOrientation = result;
        }
        camera.setDisplayOrientation(result);

        // 摄像头跟渲染器关联
        camera.setParameters(parameters);
        try {
            // A failure here is only logged; setup still goes on and preview is started.
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            FileLogger.logError(" Exception: " + e.getMessage());
        }
        // Read back from the parameters so the recorded frame size is the one that was set.
        frameWidth = parameters.getPreviewSize().width;
        frameHeight = parameters.getPreviewSize().height;

        // 调整SurfaceView大小，为了避免图像变形指定一个大小
        FileLogger.logDebug(String.format(Locale.getDefault(), " params mFrameWidth:%d,mFrameHeight%d,mSurfaceWidth:%d,mSurfaceHeight%d",
                frameWidth, frameHeight, surfaceWidth, surfaceHeight));
        FrameLayout.LayoutParams lp;
        float rate = 0.0f;
        // Compares the surface ratio with the rotated frame ratio and scales so the view covers
        // the surface, with one side overflowing. A 1080x1920 surface with a 1920x1080 frame gives
        // rate 1.0 and height 1920. A 1080x2200 surface gives rate 2200/1920 ≈ 1.146 and width ≈
        // 1237, centered horizontally.
        if (((float) surfaceWidth / surfaceHeight) >= ((float) frameHeight / frameWidth)) {
            FileLogger.logDebug("  充满屏幕1");
            rate = (float) surfaceWidth / (float) frameHeight;
            lp = new FrameLayout.LayoutParams(surfaceWidth, (int) ((float) frameWidth * rate),
                    Gravity.CENTER_VERTICAL);
            setLayoutParams(lp);
            // The overlay gets the same layout so its coordinates line up with the preview.
            if (faceOverlay != null)
                faceOverlay.setLayoutParams(lp);
        } else {
            FileLogger.logDebug("  充满屏幕2");
            rate = (float) surfaceHeight / (float) frameWidth;
            lp = new FrameLayout.LayoutParams((int) ((float) frameHeight * rate), surfaceHeight,
                    Gravity.CENTER_HORIZONTAL);
            setLayoutParams(lp);
            if (faceOverlay != null)
                faceOverlay.setLayoutParams(lp);
        }
        // The same factor maps face rectangles from frame to view coordinates in toRect.
        previewScale = rate;
        FileLogger.logDebug(" mScale:%d" + rate);

        // 一帧预览图像所需的字节数
        previewBuffer = new byte[frameWidth * frameHeight * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8];
        // The buffer and callback are registered before startPreview so the first frames already
        // have somewhere to go.
        camera.addCallbackBuffer(previewBuffer);
        camera.setPreviewCallbackWithBuffer(this);
        configured = true;
        camera.startPreview();
    }

    // 添加人脸检测控件
    private static class FaceOverlay extends View implements Runnable {
        /**
         * Guards the four rectangles between setFaceRects and onDraw.
         */
        private final byte[] lock = new byte[0];
        float strokeWidth = 2;
        private FaceRect mainRect, trackRectOne, trackRectTwo, trackRectThree;
        private Paint paint = new Paint();
        private Context context;
        private boolean showMainRect = false;
        private boolean showTrackRects = false;
        /**
         * Bound to the looper of the thread that constructs the overlay, which runs the repaint
         * timer.
         */
        private Handler handler = new Handler();

        public FaceOverlay(Context context) {
            super(context);
            this.context = context;
            float scale = this.context.getResources().getDisplayMetrics().density;
            // A 2 dp stroke converted to pixels with the display density.
            strokeWidth = 2 * scale;
            // 延时刷新
            handler.postDelayed(this, 100);
        }

        public void setFaceRects(FaceRect mainRect,
                                 FaceRect trackRectOne,
                                 FaceRect trackRectTwo,
                                 FaceRect trackRectThree) {
            synchronized (lock) {
                this.mainRect = mainRect;
                this.trackRectOne = trackRectOne;
                this.trackRectTwo = trackRectTwo;
                this.trackRectThree = trackRectThree;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            synchronized (lock) {
                // The main rectangle and the tracking rectangles are drawn only if their show flag
                // was set when the overlay was created.
                if (this.showMainRect && this.mainRect != null) {
                    FileLogger.logVerbose(" onDraw() " + this.mainRect);
                    paint.setColor(0xffff7f00);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    canvas.drawRect(
                            mainRect.left,
                            mainRect.top,
                            mainRect.right,
                            mainRect.bottom, paint);
                }
                if (showTrackRects) {
                    if (this.trackRectOne != null) {
                        paint.setColor(0xaf2599fa);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(strokeWidth);
                        canvas.drawRect(
                                trackRectOne.left,
                                trackRectOne.top, trackRectOne.right,
                                trackRectOne.bottom, paint);
                    }
                    if (this.trackRectTwo != null) {
                        paint.setColor(0xaf2599fa);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(strokeWidth);
                        canvas.drawRect(
                                trackRectTwo.left,
                                trackRectTwo.top, trackRectTwo.right,
                                trackRectTwo.bottom, paint);
                    }
                    if (this.trackRectThree != null) {
                        paint.setColor(0xaf2599fa);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(strokeWidth);
                        canvas.drawRect(
                                trackRectThree.left,
                                trackRectThree.top, trackRectThree.right,
                                trackRectThree.bottom, paint);
                    }
                }
            }
        }

        @Override
        public void run() {
            // Marks the view for redraw and reposts itself, so the overlay repaints about every
            // 100 ms while the timer is posted.
            invalidate();
            // 延时刷新
            handler.postDelayed(this, 100);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Removing first stops attach from starting a second timer alongside the one posted in
            // the constructor.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 100);
        }

        @Override
        protected void onDetachedFromWindow() {
            // Stops the repaint loop so a detached overlay is not kept repainting.
            handler.removeCallbacks(this);
            super.onDetachedFromWindow();
        }
    }

    /**
     * Sets the camera face.
     *
     * @param cameraFacing If 1 or greater, uses the front camera, otherwise the back camera. Default is the front camera.
     */
    public void setCameraFace(int cameraFacing) {
        // Any value of 1 or more selects the front camera and anything else, negatives included,
        // selects the back; it applies the next time a camera is opened.
        if (cameraFacing >= Camera.CameraInfo.CAMERA_FACING_FRONT) {
            this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            this.cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
    }

    public void showFaceObjects(boolean showMainRect, boolean showTrackRects) {
        FileLogger.logDebug(" showFaceObjects");
        // The overlay is created only when none exists. The show flags are applied only at creation, and the
        // parent must be a FrameLayout.
        if (showMainRect | showTrackRects) {
            if (faceOverlay == null) {
                faceOverlay = new FaceOverlay(this.context);
                faceOverlay.showMainRect = showMainRect;
                faceOverlay.showTrackRects = showTrackRects;
                ((FrameLayout) this.getParent()).addView(faceOverlay);
            }
        } else {
            if (faceOverlay != null)
                ((FrameLayout) this.getParent()).removeView(faceOverlay);
            // Once dropped, the next call with a flag set builds a new overlay with the new flags.
            faceOverlay = null;
        }
    }

    /**
     * Opens the camera if it is not open yet; it is configured once opened.
     */
    private void ensureCameraOpen() {
        FileLogger.logDebug(" startPreview() ");
        // Opening is asynchronous, so camera stays null until onCameraOpened runs; finished and
        // stopped are reset so frames are queued again after a stopPreview.
        if (camera == null) {
            openCamera();
            finished = false;
            stopped = false;
        }
    }

    /**
     * Starts video capture and opens the camera if needed.
     */
    @Override
    public void start() {
        FileLogger.logDebug(" start() ");
        running = true;
        // Clearing configured lets the next configureCamera call set the camera up again.
        configured = false;
        finished = false;
        ensureCameraOpen();
    }

    @Override
    public void stop() {
        FileLogger.logDebug(" stop() ");
        // Only stops frames being queued; the camera keeps running and delivering callbacks.
        running = false;
    }

    public void stopPreview() {
        FileLogger.logDebug(" stopPreview() ");
        // The stopped flag makes repeat calls do nothing; the camera is released, drawn faces are
        // cleared and queued frames are dropped.
        if (!stopped) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            running = false;
            stopped = true;
            // 清除绘制人脸框
            if (null != faceOverlay) {
                faceOverlay.setFaceRects(null, null, null, null);
            }

            // 清空缓存在预览数据队列中的数据
            synchronized (frameQueue) {
                frameQueue.clear();
            }
        }
    }

    @Override
    public void finish() {
        // Queuing stops here, but frames already queued are still handed out before getVideoFrame
        // signals the end.
        FileLogger.logDebug(" finish() ");
        // 图片处理完成
        finished = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resolves the suggested minimum size against the specs; the visible size comes from the
        // layout params set in configureCamera.
        setMeasuredDimension(
                resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Surface listeners
     **/
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        FileLogger.logDebug(" surface created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        FileLogger.logDebug(" surface changed");
        // 首次改变时记录surfaceWidth，surfaceHeight，并禁止多次改变
        if (!surfaceReady) {
            // Only the first reported size is kept; later calls still reach configureCamera, which
            // does nothing once configured.
            surfaceReady = true;
            surfaceWidth = width;
            surfaceHeight = height;
            FileLogger.logDebug(String.format(Locale.getDefault(), " params mFrameWidth:%d,mFrameHeight%d,mSurfaceWidth:%d,mSurfaceHeight%d",
                    frameWidth, frameHeight, surfaceWidth, surfaceHeight));
        }
        configureCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        FileLogger.logDebug(" surfaceDestroyed() ");
        // Losing the surface releases the camera and ends the frame stream.
        stopPreview();
    }

    /**
     * Clears the face overlay and the queued frames.
     */
    @Override
    public void clearBuffers() {
        FileLogger.logDebug(" clearBuffers() ");
        synchronized (frameQueue) {
            // The overlay is cleared while holding the queue lock, so a clear cannot interleave
            // with a frame being added.
            if (faceOverlay != null) faceOverlay.setFaceRects(null, null, null, null);
            frameQueue.clear();
        }
    }

    /**
     * Callback from camera. Hands the preview buffer back to the camera and queues the
     * frame while fewer than two frames are waiting.
     */
    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        // The buffer is returned first so the camera can write the next frame; with a single
        // buffer, nothing more is delivered until it is returned.
        if (this.camera != null)
            this.camera.addCallbackBuffer(previewBuffer);
        if (running && !finished && !stopped) {
            synchronized (frameQueue) {
                // At most two frames wait; frames arriving while two are queued are dropped.
                if (frameQueue.size() < 2) {
                    // Height is passed before width, matching the rotated frame the layout
                    // assumes.
                    frameQueue.add(new FrameSource.VideoFrame(frameHeight, frameWidth, displayOrientation, frameLimit, frame, false));
                }
            }
        }
    }

    /**
     * Returns the oldest frame of video data from the queue.
     * If the preview was stopped or finish() has been called and the queue is empty,
     * returns an empty frame to signal the end of the input stream. If there is no
     * frame in the queue otherwise, returns null.
     */
    @Override
    public FrameSource.VideoFrame getVideoFrame() {
        FrameSource.VideoFrame result;
        // Once stopped, every call returns an end-of-stream frame, whatever the queue holds.
        if (stopped) {
            result = new FrameSource.VideoFrame(true);
        } else {
            synchronized (frameQueue) {
                if (frameQueue.size() > 0) {
                    // Removes from the front, so frames are consumed in arrival order.
                    result = frameQueue.remove(0);
                } else if (!finished) {
                    // null means no frame is ready yet but more will come; the end-of-stream frame
                    // is returned only after finish().
                    result = null;
                } else {
                    result = new FrameSource.VideoFrame(true);
                }
            }
        }
        return result;
    }
}
