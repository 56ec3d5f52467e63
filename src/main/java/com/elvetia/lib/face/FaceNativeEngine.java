/*
 * A static bridge to the native elvetia_auth library, which the class loads once. It exposes
 * detector setup, per-frame image processing, liveness status and collected-image retrieval. Every
 * method is static synchronized, so all calls, native ones included, serialize on the class lock.
 * The initialized flag makes repeated init and release calls no-ops.
 */
package com.elvetia.lib.face;

import com.elvetia.lib.util.FileLogger;

import java.util.ArrayList;
import java.util.Map;

public class FaceNativeEngine {

    private static boolean initialized = false;

    static {
        try {
            // A load failure is only logged; any native method called afterwards then throws
            // UnsatisfiedLinkError.
            System.loadLibrary("elvetia_auth");
        } catch (Throwable t) {
            FileLogger.logDebug("loadLibrary failed" + t.getMessage());
        }
    }

    private static synchronized native void initFaceDetector(String detectorModelPath);

    public static synchronized native int imageProcess(int width, int height, byte[] rgbData, int rgbLen, FaceInfo mFaceInfo);

    private static synchronized native int setLivenessStatus(int nLiveness);

    public static synchronized native ArrayList<Image> getCollectedImages(int min, long timeout_ms);

    private static synchronized native String getVersionNum();

    private static synchronized native int freeFaceDetector();

    public static synchronized int setAlivenessStatus(int nLiveness) {
        FileLogger.logDebug(" setFaceAlivenessStatus:" + nLiveness);
        return setLivenessStatus(nLiveness);
    }

    public static synchronized void release() {
        if (initialized) {
            freeFaceDetector();
            initialized = false;
        }

        // Always logs true, since initialized is false on every path reaching here.
        FileLogger.logDebug("FaceNativeEngine release: " + (!initialized));
    }

    public static synchronized void init(Map<String, Object> params) throws Exception {
        FileLogger.logDebug("FaceNativeEngine init" + initialized);
        if (initialized) {
            FileLogger.logDebug("FaceNativeEngine init, pass");
            return;
        }

        // A null params is rejected only on the first call; once initialized, init returns before
        // this check.
        if (params == null) {
            throw new Exception("params cannot be null");
        }

        initFaceDetector("");
        FileLogger.logDebug(" faceDetVersion:" + getVersionNum());
        initialized = true;
    }
}
