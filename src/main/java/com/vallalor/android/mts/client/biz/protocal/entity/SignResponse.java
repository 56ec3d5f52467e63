package com.vallalor.android.mts.client.biz.protocal.entity;

/** Payload of the sign reply: the time of the sign. */
public class SignResponse {
    private long time;

    public long getTime() { return time; }
}
