/*
 * Adds a typed onSuccess, which GetTaskResultThread calls only for response code 1.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetTaskResultListener extends BaseListener {

	public void onSuccess(GetTaskResultResponse resp);
	
}
