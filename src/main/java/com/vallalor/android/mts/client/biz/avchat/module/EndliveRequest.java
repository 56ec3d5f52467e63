package com.vallalor.android.mts.client.biz.avchat.module;

/** Body of the end-live request. */
public class EndliveRequest {
}
