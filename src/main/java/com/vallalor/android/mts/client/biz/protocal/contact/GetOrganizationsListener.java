/*
 * Callback for the organizations request; adds a typed success hook to the shared BaseListener
 * callbacks.
 */
package com.vallalor.android.mts.client.biz.protocal.contact;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetOrganizationsListener extends BaseListener
{
	public void onSuccess(GetOrganizationsResponse response);
}
