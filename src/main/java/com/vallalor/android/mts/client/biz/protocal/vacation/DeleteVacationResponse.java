package com.vallalor.android.mts.client.biz.protocal.vacation;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

/**
 * @description：删除假期响应协议
 */
public class DeleteVacationResponse extends BaseResponse<VacationResponse> {

}
