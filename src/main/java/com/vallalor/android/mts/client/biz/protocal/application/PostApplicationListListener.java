/*
 * List callbacks; onSuccess receives the whole PostApplicationListResponse, including its code and
 * message.
 */
package com.vallalor.android.mts.client.biz.protocal.application;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostApplicationListListener extends BaseListener{
	void onSuccess( PostApplicationListResponse response);
}
