package com.vallalor.android.mts.client.biz.notification.model.bean;

/** A notice type. */
public class NoticeType {
}
