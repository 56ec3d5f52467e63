/*
 * Callback for the visit detail request; adds a success hook taking
 * GetVisitHistoryDetailByIdResponse.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetVisitHistoryDetailByLogIdListener 
extends BaseListener
{
	public void onSuccess(GetVisitHistoryDetailByIdResponse response);
}
