/*
 * Callback for the permission request; it adds success, with the saved list, to BaseListener's
 * timeout, network, server and update callbacks.
 */
package com.vallalor.android.mts.client.biz.protocal.authority.permission;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

import java.util.ArrayList;

public interface GetPermissionsListener  extends BaseListener{

	/**
	 * 返回用户持有的权限列表
	 * @param clientPermissions 权限列表
	 */
	public void success(ArrayList<String> clientPermissions);
	
}
