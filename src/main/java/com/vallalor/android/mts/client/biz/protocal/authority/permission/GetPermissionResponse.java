/*
 * Payload of the permissions response: the list of permission strings that GetPermissionsThread
 * saves through the manager and passes to the listener.
 */
package com.vallalor.android.mts.client.biz.protocal.authority.permission;

import java.util.ArrayList;

public class GetPermissionResponse {

	ArrayList<String> clientPermissions;

	public GetPermissionResponse(ArrayList<String> clientPermissions) {
		super();
		this.clientPermissions = clientPermissions;
	}

	public ArrayList<String> getClientPermissions() {
		return clientPermissions;
	}

	public void setClientPermissions(ArrayList<String> clientPermissions) {
		this.clientPermissions = clientPermissions;
	}
	
	
}
