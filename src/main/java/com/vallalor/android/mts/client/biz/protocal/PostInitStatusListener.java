/*
 * Callback for the init-status request, adding onSuccess to the BaseListener events.
 */
package com.vallalor.android.mts.client.biz.protocal;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

/**
 * 获取三种出差状态回调
 */
public interface PostInitStatusListener extends BaseListener{
	public void onSuccess(PostInitStatusResponse response);
}
