/*
 * Callback for the add-customer request, adding onSuccess to BaseListener.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostAddCustomerListener extends BaseListener {
	void onSuccess(PostAddCustomerResponse request);
}
