/*
 * Creation callbacks; onSuccess receives nothing from the server reply.
 */
package com.vallalor.android.mts.client.biz.protocal.application;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostApplicationNewAddListener extends BaseListener{
	void onSuccess();
}
