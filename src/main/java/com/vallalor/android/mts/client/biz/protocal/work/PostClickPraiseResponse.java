/*
 * Response wrapper for the praise post, with a String payload.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostClickPraiseResponse extends BaseResponse<String> {

}
