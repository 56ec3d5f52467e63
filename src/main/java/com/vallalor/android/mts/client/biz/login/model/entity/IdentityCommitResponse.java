package com.vallalor.android.mts.client.biz.login.model.entity;

/** Payload of the identity commit reply. */
public class IdentityCommitResponse {
    private int status;

    public int getStatus() { return status; }
}
