package com.vallalor.android.mts.client.biz.protocal.entity.task;

/** Outcome of the face check done for a task. */
public class FaceRecognizeResult {
    private int result;

    public void setResult(int result) { this.result = result; }
}
