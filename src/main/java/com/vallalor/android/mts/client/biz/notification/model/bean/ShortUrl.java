package com.vallalor.android.mts.client.biz.notification.model.bean;

/** A short url of a notice attachment. */
public class ShortUrl {
}
