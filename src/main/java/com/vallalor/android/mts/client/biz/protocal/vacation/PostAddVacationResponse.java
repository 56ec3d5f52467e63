package com.vallalor.android.mts.client.biz.protocal.vacation;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * @description：添加响应协议
 */
public class PostAddVacationResponse extends BaseResponse<VacationResponse> {

}
