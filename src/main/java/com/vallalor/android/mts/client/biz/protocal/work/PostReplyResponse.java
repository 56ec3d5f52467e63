/*
 * Response wrapper for the reply post, with an untyped Object payload.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostReplyResponse extends BaseResponse<Object> {

}
