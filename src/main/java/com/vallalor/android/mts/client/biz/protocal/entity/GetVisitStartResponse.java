package com.vallalor.android.mts.client.biz.protocal.entity;

/** Payload of the start-visit reply of the older visit screens. */
public class GetVisitStartResponse {
    private int code;

    public int getCode() { return code; }
}
