/*
 * Adds to BaseListener a typed onSuccess that receives a GetWorkResultByIdResponse.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetWorkResultByIdListener extends BaseListener {

	public void onSuccess(GetWorkResultByIdResponse resp);
}
