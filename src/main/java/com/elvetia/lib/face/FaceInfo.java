/*
 * A mutable per-frame record that FaceEngineWrapper.processImage hands to
 * FaceNativeEngine.imageProcess along with the pixel data. Its arrays are allocated up front with
 * fixed lengths. The getters return, and the setters store, array references directly. So this
 * object and any caller holding one of its arrays see each other's changes.
 */
package com.elvetia.lib.face;

import java.io.Serializable;

public class FaceInfo implements Serializable {

    /**
     * Four floats allocated here; setFace_rect can swap in an array of another length, or null.
     */
    public float[] face_rect = new float[4];
    public short land_mark_count;
    /**
     * Room for 256 values. land_mark_count is kept apart from this length, which stays 256 unless
     * setLand_mark replaces the array.
     */
    public short[] land_mark = new short[256];
    public short face_status;
    private float[] leftEye = new float[4];
    private float[] rightEye = new float[4];
    private float mouthValue;
    /**
     * Public, yet also reachable through a getter and setter, so it can change by either route.
     */
    public int collected_image_count;
    private int eyeCloseTime;
    private int eyeOpenTime;
    private int mouthCloseTime;
    private int mouthOpenTime;

    public int getCollected_image_count() {
        return collected_image_count;
    }

    public int getEye_close_time() {
        return eyeCloseTime;
    }

    public int getEye_open_time() {
        return eyeOpenTime;
    }

    /**
     * Returns the live array, not a copy, so writing into it changes this FaceInfo.
     */
    public float[] getFace_rect() {
        return face_rect;
    }

    public short getFace_status() {
        return face_status;
    }

    public short[] getLand_mark() {
        return land_mark;
    }

    public short getLand_mark_count() {
        return land_mark_count;
    }

    public float[] getLeft_eye() {
        return leftEye;
    }

    public int getMouth_close_time() {
        return mouthCloseTime;
    }

    public int getMouth_open_time() {
        return mouthOpenTime;
    }

    public float getMouth_value() {
        return mouthValue;
    }

    public float[] getRight_eye() {
        return rightEye;
    }

    public void setCollected_image_count(int collected_image_count) {
        this.collected_image_count = collected_image_count;
    }

    public void setEye_close_time(int eye_close_time) {
        this.eyeCloseTime = eye_close_time;
    }

    public void setEye_open_time(int eye_open_time) {
        this.eyeOpenTime = eye_open_time;
    }

    /**
     * Stores the caller's reference without a length check; null or a shorter array replaces the
     * four-slot one.
     */
    public void setFace_rect(float[] face_rect) {
        this.face_rect = face_rect;
    }

    public void setFace_status(short face_status) {
        this.face_status = face_status;
    }

    public void setLand_mark(short[] land_mark) {
        this.land_mark = land_mark;
    }

    public void setLand_mark_count(short land_mark_count) {
        this.land_mark_count = land_mark_count;
    }

    public void setLeft_eye(float[] left_eye) {
        this.leftEye = left_eye;
    }

    public void setMouth_close_time(int mouth_close_time) {
        this.mouthCloseTime = mouth_close_time;
    }

    public void setMouth_open_time(int mouth_open_time) {
        this.mouthOpenTime = mouth_open_time;
    }

    public void setMouth_value(float mouth_value) {
        this.mouthValue = mouth_value;
    }

    public void setRight_eye(float[] right_eye) {
        this.rightEye = right_eye;
    }
}
