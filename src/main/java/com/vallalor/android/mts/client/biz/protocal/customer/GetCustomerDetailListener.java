/*
 * Callback for the customer detail request; adds a typed success hook to BaseListener.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetCustomerDetailListener extends BaseListener
{
	public void onSuccess(GetCustomerDetailResponse response);
}
