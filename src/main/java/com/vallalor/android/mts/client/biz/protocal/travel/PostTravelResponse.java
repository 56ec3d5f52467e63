package com.vallalor.android.mts.client.biz.protocal.travel;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * @description：提交出差响应协议
 */
public class PostTravelResponse extends BaseResponse<TravelResponse> {

}
