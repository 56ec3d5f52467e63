package com.vallalor.android.mts.client.biz.protocal.talk;

/** Body of the talk request. */
public class PostTalk {
}
