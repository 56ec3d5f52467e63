/*
 * Callbacks for a customer location update; success gets both the request object that was sent and
 * the server response.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**
 * 功能：客户位置信息
 * 
 */
public interface PutCustomerLocationListener extends BaseListener{

	void onSuccess(PutCustomerLocation putCustomerLocation,PutCustomerLocationResponse resp);

	
}
