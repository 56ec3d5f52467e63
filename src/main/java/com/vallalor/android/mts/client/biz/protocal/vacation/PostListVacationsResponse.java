package com.vallalor.android.mts.client.biz.protocal.vacation;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * @description：获取假期列表响应协议
 */
public class PostListVacationsResponse extends BaseResponse<ListVacationsResponse> {

}
