/*
 * PostMenuCustomThread's listener: BaseListener callbacks plus onSuccess carrying the decoded
 * response.
 */
package com.vallalor.android.mts.client.biz.protocal.menucustom;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostMenuCustomListener extends  BaseListener
{
	void onSuccess(PostMenuCustomResponse response);
}
