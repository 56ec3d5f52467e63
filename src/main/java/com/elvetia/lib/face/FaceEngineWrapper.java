/*
 * Adapts the static FaceNativeEngine to the FaceAnalyzer interface. Each override forwards its
 * arguments unchanged and returns the engine's result. The instance only keeps the parameter map
 * that init passes on. All wrappers share the engine's static initialized flag, so a release
 * through one instance affects every other instance.
 */
package com.elvetia.lib.face;

import java.util.ArrayList;
import java.util.Map;

public class FaceEngineWrapper implements FaceAnalyzer {
    private Map<String, Object> params;

    public FaceEngineWrapper(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public void init() throws Exception {
        FaceNativeEngine.init(params);
    }

    @Override
    public void release() {
        FaceNativeEngine.release();
    }

    @Override
    public int setAlivenessStatus(int nLiveness) {
        return FaceNativeEngine.setAlivenessStatus(nLiveness);
    }

    @Override
    public int processImage(int width, int height, byte[] rgbData, int rgbLen, FaceInfo mFaceInfo) {
        return FaceNativeEngine.imageProcess(width, height, rgbData, rgbLen, mFaceInfo);
    }

    @Override
    public ArrayList<Image> getCollectedImages(int min, long timeout_ms) {
        return FaceNativeEngine.getCollectedImages(min, timeout_ms);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
