/*
 * Adds an onSuccess for GetTemplateDetailResponse, called by GetTemplateDetailThread on response
 * code 1.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetTemplateDetailListener extends BaseListener {

	public void onSuccess(GetTemplateDetailResponse resp);
}
