package com.elvetia.lib.face;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/**
 * Plain stand-in for the native face engine (libelvetia_auth), which does not load off a device:
 * every frame holds one frontal face at a good distance, the person is alive, and the last frame
 * is the collected image.
 */
@Implements(FaceNativeEngine.class)
public class ShadowFaceNativeEngine {
    private static byte[] lastFrame;

    @Implementation
    protected static void initFaceDetector(String detectorModelPath) {
    }

    @Implementation
    protected static int imageProcess(int width, int height, byte[] rgbData, int rgbLen, FaceInfo info) {
        lastFrame = rgbData.clone();
        info.setCollected_image_count(1);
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
        if (lastFrame != null) {
            Image image = new Image();
            image.setType(0);
            image.setData(lastFrame);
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
        lastFrame = null;
        return 0;
    }
}
