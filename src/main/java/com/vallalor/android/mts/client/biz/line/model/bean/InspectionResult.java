package com.vallalor.android.mts.client.biz.line.model.bean;

/** Payload of the end-inspection reply. */
public class InspectionResult {
    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
