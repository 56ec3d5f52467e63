/*
 * A contract for a video frame producer: start, stop and finish lifecycle calls, buffer clearing,
 * overlay rectangles and frame retrieval. VideoFrame carries one frame's type, size, scale, raw
 * bytes and a validity flag.
 */
package com.elvetia.lib.face;

public interface FrameSource {

    void finish();

    void start();

    void stop();

    class VideoFrame {
        public int type;
        public int width, height;
        public float scale;
        public byte[] data;
        public boolean valid;

        public VideoFrame(int type, int width, int height, float scale,
                          byte[] dataBuf, boolean valid) {
            this.type = type;
            this.width = width;
            this.height = height;
            this.scale = scale;

            // A null buffer leaves data null, as the zero-sized constructor below relies on.
            if (dataBuf != null) this.data = dataBuf;

            this.valid = valid;
        }

        /**
         * Builds a zero-sized frame with the given valid flag.
         */
        public VideoFrame(boolean valid) {
            this(0, 0, 0, 0.0f, null, valid);
        }
    }

    void clearBuffers();

    void setRects(float[] faceRect, float[] leftEye, float[] rightEye, float[] mouthTop);

    VideoFrame getVideoFrame();
}
