package com.vallalor.android.mts.client.biz.protocal.talk;

/** Payload of the talk reply. */
public class TalkResponse {
}
