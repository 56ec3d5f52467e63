package com.elvetia.lib.face;

/**
 * A face rectangle in preview (view) coordinates, drawn by the camera overlay.
 */
public class FaceRect {
    public float left;
    public float top;
    public float right;
    public float bottom;

    @Override
    public String toString() {
        return "FaceRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
