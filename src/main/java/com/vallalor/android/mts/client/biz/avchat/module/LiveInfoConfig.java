package com.vallalor.android.mts.client.biz.avchat.module;

/** Live channel settings answered by the server. */
public class LiveInfoConfig {
}
