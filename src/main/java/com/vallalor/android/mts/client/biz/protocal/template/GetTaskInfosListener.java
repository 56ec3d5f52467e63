/*
 * BaseListener plus an onSuccess, called by GetTaskInfosThread when the response code is 1.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetTaskInfosListener extends BaseListener {

	public void onSuccess(GetTaskInfosResponse resp);
}
