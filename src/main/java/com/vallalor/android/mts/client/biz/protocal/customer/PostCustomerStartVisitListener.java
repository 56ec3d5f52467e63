/*
 * Callback for the start-visit request, adding onSuccess to BaseListener.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostCustomerStartVisitListener extends BaseListener {
	void onSuccess(PostCustomerStartVisitResponse response);
}
