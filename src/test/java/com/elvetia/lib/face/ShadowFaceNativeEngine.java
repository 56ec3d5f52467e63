package com.elvetia.lib.face;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Plain stand-in for the native face engine (libelvetia_auth), which does not load off a device:
 * every frame holds one frontal face at a good distance, the person is alive, and each frame is
 * collected (the last five are kept).
 */
@Implements(FaceNativeEngine.class)
public class ShadowFaceNativeEngine {
    private static final ArrayList<byte[]> collected = new ArrayList<>();

    @Implementation
    protected static void initFaceDetector(String detectorModelPath) {
        collected.clear();
    }

    @Implementation
    protected static int imageProcess(int width, int height, byte[] rgbData, int rgbLen, FaceInfo info) {
        collected.add(rgbData.clone());
        if (collected.size() > 5) collected.remove(0);
        info.setCollected_image_count(collected.size());
        info.setFace_status((short) 9); // posture and area fit
        return 0;
    }

    @Implementation
    protected static int setLivenessStatus(int nLiveness) {
        return 0;
    }

    @Implementation
    protected static ArrayList<Image> getCollectedImages(int min, long timeout) {
        ArrayList<Image> images = new ArrayList<>();
        for (byte[] frame : collected) {
            Image image = new Image();
            image.setType(0);
            image.setData(frame);
            images.add(image);
        }
        return images;
    }

    @Implementation
    protected static String getVersionNum() {
        return "stand-in";
    }

    @Implementation
    protected static int freeFaceDetector() {
        collected.clear();
        return 0;
    }
}
