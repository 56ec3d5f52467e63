/*
 * Start-visit reply whose payload is a GetVisitStartResponse; PostCustomerStartVisitThread checks
 * that payload's own code as well.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.entity.GetVisitStartResponse;

public class PostCustomerStartVisitResponse extends BaseResponse<GetVisitStartResponse> {
	
}
