package com.vallalor.android.mts.client.biz.imyunxin.model.bean;

/** Messaging profile of the current user. */
public class UserInfo {
    private String name;
    private String portraitUri;

    public String getName() { return name; }
    public String getPortraitUri() { return portraitUri; }
}
