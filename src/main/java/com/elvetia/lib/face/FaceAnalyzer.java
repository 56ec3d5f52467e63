package com.elvetia.lib.face;

import java.util.ArrayList;

/**
 * Face detection and liveness engine used by FaceRecorder; FaceEngineWrapper implements it.
 */
public interface FaceAnalyzer {

    void init() throws Exception;

    void release();

    int setAlivenessStatus(int nLiveness);

    int processImage(int width, int height, byte[] rgbData, int rgbLen, FaceInfo faceInfo);

    ArrayList<Image> getCollectedImages(int min, long timeout_ms);
}
