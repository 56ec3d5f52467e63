package com.vallalor.android.mts.client.biz.notification.model.bean;

/** Short urls of several attachments. */
public class MultipleShortUrl {
    private String list;

    public String getList() { return list; }
}
