package com.vallalor.android.mts.client.biz.work.model.protocal;

/** Body of the reply request. */
public class ReplyRequest {
}
