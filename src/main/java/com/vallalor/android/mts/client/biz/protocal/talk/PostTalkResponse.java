/*
 * Binds BaseResponse to TalkResponse, so the talk reply has a typed payload.
 */
package com.vallalor.android.mts.client.biz.protocal.talk;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostTalkResponse extends BaseResponse<TalkResponse> {

}
