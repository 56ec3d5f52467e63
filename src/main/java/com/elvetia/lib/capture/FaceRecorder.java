/*
 * Runs one face capture session on a background thread. It polls frames from a subclass-supplied
 * FrameSource, analyses each with a FaceAnalyzer, reports per-frame status through onResult, and
 * feeds the detected face and eye rectangles back to the source. When cancelled, or when the
 * source yields a frame flagged valid, it encodes the last analysed frame as a JPEG, queries
 * aliveness if finishWorking was called, and gathers collected images: five for FACE_REG, one
 * otherwise. A finally block stops the source and releases the analyzer. onFaceResult and
 * onComplete(null) then report success, or onComplete receives a map with an "error" entry.
 */
package com.elvetia.lib.capture;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.elvetia.lib.Error;
import com.elvetia.lib.face.FaceAnalyzer;
import com.elvetia.lib.face.FaceEngineWrapper;
import com.elvetia.lib.face.FaceInfo;
import com.elvetia.lib.face.FrameSource;
import com.elvetia.lib.face.Image;
import com.elvetia.lib.net.AuthMode;
import com.elvetia.lib.util.FileLogger;
import com.elvetia.lib.util.ResultHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 人脸视频录制处理，包括：录制、活体检测
 */
public abstract class FaceRecorder {
    /**
     * Static, so shared by every instance; a start while it is set is answered with error 1009
     * through onComplete.
     */
    private static boolean busy = false;

    private FaceAnalyzer faceProcessor;
    private FrameSource videoSource;
    private int faceCount;
    private FrameSource.VideoFrame lastFrame;
    /**
     * collectedImages keeps the same list object and is cleared and refilled each run, while
     * startWorking replaces collectedJpegs with a new list.
     */
    private List<Image> collectedImages = new ArrayList<Image>();
    private List<byte[]> collectedJpegs = new ArrayList<byte[]>();

    private boolean cancelled = false;
    private boolean finished = false;

    /**
     * Used only for the log; startWorking does not reset it, so it keeps counting across sessions.
     */
    private int frameCount = 0;

    private Error error = null;

    private AuthMode sceneType;

    public FaceRecorder(AuthMode sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * Compresses the whole frame as NV21 at quality 100, using frame.width as the width and
     * frame.type as both the height and the crop bottom.
     */
    private byte[] toJpeg(FrameSource.VideoFrame frame) {
        FileLogger.logDebug(" getJpg() ");

        YuvImage yuv_image = new YuvImage(frame.data, ImageFormat.NV21, frame.width, frame.type, null);
        Rect rect = new Rect();
        rect.bottom = frame.type;
        rect.top = 0;
        rect.left = 0;
        rect.right = frame.width;
        ByteArrayOutputStream output_stream = new ByteArrayOutputStream();

        yuv_image.compressToJpeg(rect, 100, output_stream);
        byte[] jpg = output_stream.toByteArray();
        return jpg;
    }

    protected abstract FaceAnalyzer createFaceProcessor();

    protected abstract void onStart();

    protected abstract void onResult(Map<String, Object> ret);

    protected abstract void onComplete(Map<String, Object> final_rsp);

    protected abstract void onStop();

    protected abstract void onWorkerFinished();

    protected abstract FrameSource createVideoSource();

    protected abstract void onFaceResult(boolean isMultiFace, int aliveness, List<Image> collectedImages, List<byte[]> collectedJpegs);

    private class FaceWorkerThread extends Thread {
        public void run() {
            FileLogger.logDebug(" run() start ");
            // Stays -5 in the reported result unless finishWorking was called and
            // setAlivenessStatus(0) runs.
            int aliveness = -5;
            boolean isMultiFace = false;
            try {
                faceProcessor.init();

                onStart();

                // If finishWorking ran before the worker got here, the analyzer receives status 1
                // before any frame is processed.
                if (finished) {
                    faceProcessor.setAlivenessStatus(1);
                }

                while (true) {
                    if (cancelled) {
                        break;
                    }

                    FrameSource.VideoFrame frame = videoSource.getVideoFrame();
                    // A frame with valid set ends the session without being analysed; a null frame
                    // or one without data is skipped, so the loop polls again at once.
                    if (frame != null && frame.valid) {
                        break;
                    }
                    if (frame == null || frame.data == null) {
                        continue;
                    }

                    // Only analysed frames become lastFrame, which supplies the single JPEG
                    // produced later.
                    lastFrame = frame;

                    frameCount++;
                    Map<String, Object> cameraResult = new HashMap<>();

                    FaceInfo info = new FaceInfo();
                    int faceDetResult = faceProcessor.processImage(frame.type,
                            frame.width, frame.data, frame.height, info);

                    // Once a -6 result is seen, isMultiFace stays true for the rest of the session
                    // and is reported with every later frame.
                    if (faceDetResult == -6) {
                        isMultiFace = true;
                    }
                    int face_count = info.getCollected_image_count();
                    short faceStatus = info.getFace_status();
                    FileLogger.logDebug(" faceDetResult:" + faceDetResult
                            + " info.collected_image_count:" + face_count
                            + " faceStatus:" + faceStatus);

                    // Status bits are masked, not shifted, so each entry is 0 or the bit's own
                    // value; status 0x2A gives movement 2, area and area_large 8, bright 0x20, and
                    // 0 for the rest.
                    cameraResult.put("face_count", face_count);
                    cameraResult.put("face_status", faceStatus);
                    cameraResult.put("posture", faceStatus & 1);
                    cameraResult.put("movement", faceStatus & 2);
                    cameraResult.put("mouth", faceStatus & 4);
                    cameraResult.put("area", faceStatus & 8);
                    cameraResult.put("area_large", faceStatus & 8);
                    cameraResult.put("area_small", faceStatus & 0x40);
                    cameraResult.put("dark", faceStatus & 0x10);
                    cameraResult.put("bright", faceStatus & 0x20);

                    cameraResult.put("is_multi_face", isMultiFace);

                    // The fourth rectangle passed back is always a zeroed float[4].
                    videoSource.setRects(info.getFace_rect(), info.getLeft_eye(), info.getRight_eye(), new float[4]);

                    onResult(cameraResult);
                }

                // video source stopped or work cancelled

                collectedJpegs.clear();

                if (lastFrame != null && lastFrame.data != null) {
                    byte[] jpeg_data = toJpeg(lastFrame);
                    collectedJpegs.add(jpeg_data);
                }

                // clear unprocessed video frames
                videoSource.clearBuffers();
                collectedImages.clear();

                // Aliveness is queried only after finishWorking; for FACE_REG any nonzero value
                // sets error 1411, while other modes just pass the value to onFaceResult.
                if (finished) {
                    aliveness = faceProcessor.setAlivenessStatus(0);
                    FileLogger.logDebug(" aliveness:" + aliveness);

                    if (sceneType == AuthMode.FACE_REG && aliveness != 0) {
                        error = new Error(1411);
                    }
                }

                // Passes 320 and faceCount, which startWorking set to 5 for FACE_REG and 1
                // otherwise.
                ArrayList<Image> collected = faceProcessor.getCollectedImages(
                        320, Long.parseLong("" + faceCount));

                int collectedImageResult = collected.size();
                FileLogger.logDebug(" getCollectedImageResult:" + collectedImageResult);

                // FACE_REG needs at least five images and takes the first five; other modes take
                // the first one. No images, or fewer than five for FACE_REG, sets error 1414,
                // which replaces an earlier 1411.
                if (collectedImageResult > 0) {
                    if (sceneType == AuthMode.FACE_REG) {
                        if (collectedImageResult < 5) {
                            error = new Error(1414);
                        } else {
                            for (int i = 0; i < 5; i++) {
                                collectedImages.add(collected.get(i));
                            }
                        }
                    } else {
                        collectedImages.add(collected.get(0));
                    }
                } else {
                    error = new Error(1414);
                }

                FileLogger.logDebug(" total processed frames: " + frameCount);
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.logError(" Exception: " + e.getMessage());
                error = ResultHelper.toError(e);
            } finally {
                // Runs after an exception too, so the source is stopped and the analyzer released
                // before onStop.
                if (videoSource != null) {
                    videoSource.stop();
                }
                if (faceProcessor != null) {
                    faceProcessor.release();
                }
                onStop();
            }

            busy = false;

            // onFaceResult receives the instance's own lists, not copies, and onComplete(null)
            // follows it.
            if (error == null) {
                onFaceResult(isMultiFace, aliveness, collectedImages, collectedJpegs);
                onComplete(null);
            } else {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("error", error);
                onComplete(data);
            }
            FileLogger.logDebug(" didStopWorking ");
            onWorkerFinished();
        }
    }

    /**
     * If either factory returns null, error 1009 goes to onComplete, busy is cleared, and no
     * thread starts. When a thread does start, it clears busy itself before reporting.
     */
    public void startWorking() {
        FileLogger.logDebug(" startWorking()  mSceneType: " + sceneType);
        if (busy) {
            FileLogger.logError(" " + getClass() + " is busy ");

            Map<String, Object> rep = new HashMap<String, Object>();
            rep.put("error", new Error(1009));
            onComplete(rep);
        } else {
            busy = true;
            cancelled = false;
            error = null;
            collectedJpegs = new ArrayList<byte[]>();

            videoSource = createVideoSource();
            faceProcessor = createFaceProcessor();
            if (faceProcessor instanceof FaceEngineWrapper) {
                ((FaceEngineWrapper) faceProcessor).getParams();
            }

            // faceCount decides how many collected images are requested and, for FACE_REG, how
            // many are required.
            if (sceneType == AuthMode.FACE_REG) {
                faceCount = 5;
            } else {
                faceCount = 1;
            }

            finished = false;

            FileLogger.logDebug(" mFace_Count: " + faceCount);
            if (videoSource != null && faceProcessor != null) {
                FaceWorkerThread thread = new FaceWorkerThread();
                thread.start();
            } else {
                FileLogger.logError(String.format(Locale.getDefault(),
                        " mVideoSource: %s, mFaceProcessor: %s ", videoSource, faceProcessor));
                error = new Error(1009);

                Map<String, Object> rep = new HashMap<String, Object>();
                rep.put("error", error);
                onComplete(rep);
                busy = false;
            }
        }
    }

    /**
     * Marks the session finished and asks the video source to finish. The worker loop itself stops
     * on cancel or on a frame flagged valid.
     */
    public void finishWorking() {
        FileLogger.logDebug(" finishWorking() ");
        finished = true;
        if (videoSource != null) {
            videoSource.finish();
        }
    }

    /**
     * Takes effect at the next poll; the wrap-up still runs, so a cancelled session can still
     * report collected images through onFaceResult.
     */
    public void cancel() {
        FileLogger.logDebug(" cancel() ");
        cancelled = true;
    }

}
