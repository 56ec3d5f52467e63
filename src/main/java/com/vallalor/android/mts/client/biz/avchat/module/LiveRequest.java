package com.vallalor.android.mts.client.biz.avchat.module;

/** Body of the create-channel request. */
public class LiveRequest {
}
