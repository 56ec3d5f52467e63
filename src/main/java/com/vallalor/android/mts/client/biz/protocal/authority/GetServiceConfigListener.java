/*
 * Success callback for GetServiceConfigThread, called with the payload only after that payload's
 * values have been written to SYSTEM.
 */
package com.vallalor.android.mts.client.biz.protocal.authority;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface GetServiceConfigListener extends BaseListener {

	/**
	 * 调用服务成功时触发
	 */
	public void onSuccess(GetServiceConfig response);
}
