package com.vallalor.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks whether runtime permissions are granted.
 */
public class PermissionUtil {

	public static boolean isPermissionAvaliable(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isWriteToStoreagePermissionAvaliable(Context context) {
		return isPermissionAvaliable(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Fine or coarse location.
	 */
	public static boolean isLocationPermissionAvaliable(Context context) {
		return isPermissionAvaliable(context, Manifest.permission.ACCESS_FINE_LOCATION)
				|| isPermissionAvaliable(context, Manifest.permission.ACCESS_COARSE_LOCATION);
	}
}
