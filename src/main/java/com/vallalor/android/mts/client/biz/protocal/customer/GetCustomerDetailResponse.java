/*
 * A typed BaseResponse whose payload is GetCustomerDetailResponseObj for one customer.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class GetCustomerDetailResponse extends BaseResponse<GetCustomerDetailResponseObj>
{
	
}
