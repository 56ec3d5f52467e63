package com.vallalor.android.mts.client.biz.avchat.module;

/** Body of the on-live request. */
public class OnLiveRequest {
}
