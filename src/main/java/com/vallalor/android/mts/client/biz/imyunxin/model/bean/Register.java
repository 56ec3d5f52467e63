package com.vallalor.android.mts.client.biz.imyunxin.model.bean;

/** One user whose messaging registration is asked for. */
public class Register {
    private String userId;
    private String type;

    public void setUserId(String userId) { this.userId = userId; }
    public void setType(String type) { this.type = type; }
}
