/*
 * Callback for the outworker list request; adds a typed success hook to BaseListener.
 */
package com.vallalor.android.mts.client.biz.protocal.contact;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface PostListOutWorkersListener extends BaseListener
{
	public void onSuccess(PostListOutworkersResponse response);
}
