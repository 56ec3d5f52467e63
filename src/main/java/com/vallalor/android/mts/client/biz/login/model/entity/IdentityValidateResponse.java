package com.vallalor.android.mts.client.biz.login.model.entity;

/** Payload of the identity check reply. */
public class IdentityValidateResponse {
    private int status;

    public int getStatus() { return status; }
}
