/*
 * Callback contract for the detail request; onSuccess receives the whole parsed
 * PostApplicationDetailResponse.
 */
package com.vallalor.android.mts.client.biz.protocal.application;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostApplicationDetailListener extends BaseListener{
	void onSuccess(PostApplicationDetailResponse result);
}
