package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

/** Payload of the end-visit reply. */
public class EndVisitResponse {
    private int code;

    public int getCode() { return code; }
}
