/*
 * A serializable holder for one collected face image, as returned in lists by
 * FaceNativeEngine.getCollectedImages. It holds the pixel bytes and the face geometry.
 * ResultHelper.imageToJson reads eye_center, mouth_top and face_rect by index. Any arrays set here
 * must therefore keep at least two, two and four elements.
 */
package com.elvetia.lib.face;

import java.io.Serializable;

public class Image implements Serializable {
    public int type;
    public int width, height, channel;
    /**
     * Stored apart from data; nothing here ties it to data.length.
     */
    public int size;
    public byte[] data;
    public float[] face_rect = new float[4]; // x, y, w, h
    public float[] eye_center = new float[2]; // x, y
    public float[] mouth_top = new float[2]; // x, y

    public int getChannel() {
        return channel;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this Image.
     */
    public byte[] getData() {
        return data;
    }

    public float[] getEye_center() {
        return eye_center;
    }

    public float[] getFace_rect() {
        return face_rect;
    }

    public int getHeight() {
        return height;
    }

    public float[] getMouth_top() {
        return mouth_top;
    }

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setEye_center(float[] eye_center) {
        this.eye_center = eye_center;
    }

    public void setFace_rect(float[] face_rect) {
        this.face_rect = face_rect;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMouth_top(float[] mouth_top) {
        this.mouth_top = mouth_top;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
