package com.vallalor.android.mts.client.biz.protocal.vacation;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * @description：编辑假期响应协议
 */
public class PutEditVacationResponse extends BaseResponse<VacationResponse> {

}
