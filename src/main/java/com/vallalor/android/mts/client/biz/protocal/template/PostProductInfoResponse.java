/*
 * Server reply for a product search, wrapping a PostProductFeedResponse payload.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostProductInfoResponse extends BaseResponse<PostProductFeedResponse> {


	
}
