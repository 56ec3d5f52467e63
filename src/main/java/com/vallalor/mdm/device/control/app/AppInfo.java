package com.vallalor.mdm.device.control.app;

import android.content.pm.PermissionInfo;

/**
 * An installed application as listed by AppManager.
 */
public class AppInfo {
	private String packageName;
	private String label;
	private String versionName;
	private int versionCode;
	private int flags;
	private PermissionInfo[] permission;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setPermission(PermissionInfo[] permission) {
		this.permission = permission;
	}
}
