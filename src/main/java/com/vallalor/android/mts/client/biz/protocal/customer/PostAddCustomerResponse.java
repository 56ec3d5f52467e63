/*
 * Add-customer reply whose payload type is a plain String.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;

public class PostAddCustomerResponse extends BaseResponse<String>{
	
}
