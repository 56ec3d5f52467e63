/*
 * Customer-search reply whose payload is a PostCustomerFeedResponse object.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostCustomerInfoResponse extends BaseResponse<PostCustomerFeedResponse> {
}
