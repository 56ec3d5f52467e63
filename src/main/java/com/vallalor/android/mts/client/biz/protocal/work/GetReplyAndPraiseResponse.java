/*
 * Typed response wrapper carrying a ReplyAndPraise payload, filled from JSON by
 * GetReplyAndPraiseThread.ParseResponse.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.entity.biz.ReplyAndPraise;

public class GetReplyAndPraiseResponse extends BaseResponse<ReplyAndPraise> {

}
