/*
 * Adds an onSuccess, which GetTemplateInfosThread calls when the response code equals 1.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetTemplateInfosListener extends BaseListener {
	public void onSuccess(GetTemplateInfosResponse resp);
}
