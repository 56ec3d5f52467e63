/*
 * Adds to BaseListener an onSuccess that PutTaskSendbackThread calls when the response code is 1.
 */
package com.vallalor.android.mts.client.biz.protocal.task;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface DeleteTaskSendbackListener extends BaseListener {

	public void onSuccess(DeleteTaskSendbackResponse response);
}
