/*
 * Callback for the visit-history request, adding onSuccess to the BaseListener callbacks.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetVisitHistoryResultsListener extends BaseListener{
	void onSuccess(GetVisitHistoryRecordResponse results);
}
