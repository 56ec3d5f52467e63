/*
 * Wraps device-administration, Wi-Fi and mobile-data switches behind static helpers. Policy calls
 * go through the DevicePolicyManager taken from the application context and check first that the
 * admin component is active. Until the user approves the admin through tryToRegisterDevice, every
 * policy call except registration does nothing, returning false where it returns anything. Wi-Fi
 * switching is delegated to WifiController, and mobile data is toggled by reflection on
 * ConnectivityManager.
 */
package com.vallalor.mdm.device.control;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.vallalor.mdm.device.common.CtsiDeviceAdminReceiver;
import com.vallalor.mdm.device.control.connection.WifiController;
import com.vallalor.mdm.device.util.Reflector;

public class DeviceControlUtils {

	/**
	 * Request code passed to startActivityForResult, so the approval result reaches the calling
	 * Activity's onActivityResult under this code.
	 */
	private final static int RESULT_REGISTER = 0x2f6;
	/**
	 * Admin receiver component in package com.vallalor.mdm; all policy queries and changes go through
	 * this one component.
	 */
	private final static ComponentName mdm = new ComponentName("com.vallalor.mdm",
			CtsiDeviceAdminReceiver.class.getName());

	public static boolean isDeviceControlActived(Context context) {
		return getDevicePolicyManager(context).isAdminActive(mdm);
	}

	/**
	 * Opens the system admin-approval screen only while the admin is inactive, with message shown
	 * as the explanation; if the admin is already active, nothing happens.
	 */
	public static void tryToRegisterDevice(Activity context, String message) {
		if (!isDeviceControlActived(context)) {
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mdm);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					message);
			context.startActivityForResult(intent, RESULT_REGISTER);
		}
	}

	public static void tryToUnregisterDevice(Activity context) {
		if (isDeviceControlActived(context)) {
			getDevicePolicyManager(context).removeActiveAdmin(mdm);
		}
	}

	/**
	 * Returns false both when the camera is allowed and when the admin is inactive, so false alone
	 * does not tell the two apart.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean getCameraDisabled(Context context) {
		boolean disable = false;
		if (isDeviceControlActived(context)) {
			disable = getDevicePolicyManager(context).getCameraDisabled(mdm);
		}
		return disable;
	}

	/**
	 * 摄像头设禁权
	 * disable;true 禁用摄像头
	 * **/
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static boolean setCameraDisable(Context context,boolean disable) {
		// True means the request reached DevicePolicyManager, not that the camera state changed;
		// false when the SDK is below ICE_CREAM_SANDWICH or the admin is inactive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& isDeviceControlActived(context)) {
			getDevicePolicyManager(context).setCameraDisabled(mdm, disable);
			return true;
		}
		return false;
	}

	public static boolean resetPassword(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& isDeviceControlActived(context)) {
			// The boolean from DevicePolicyManager is handed straight back to the caller.
			return getDevicePolicyManager(context).resetPassword("", 1);
		}
		return false;
	}

	public static boolean forceLock(Context context) {
		if (isDeviceControlActived(context)) {
			getDevicePolicyManager(context).lockNow();
			return true;
		}
		return false;
	}

	private static DevicePolicyManager getDevicePolicyManager(Context context) {
		return (DevicePolicyManager) context.getApplicationContext()
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	public static boolean closeWifiTrigger(Context context) {
		return WifiController.closeWifiTrigger(context);
	}

	public static boolean openWifiTrigger(Context context) {
		return WifiController.OpenWifiTrigger(context);
	}


	public static void open3GNet(Context context){
		control3GNet(context,new Object[]{true});
	}

	public static void close3GNet(Context context){
		control3GNet(context,new Object[]{false});
	}

	/**
	 * arg holds the single boolean that Reflector passes to setMobileDataEnabled; any exception is
	 * printed and swallowed, so open3GNet and close3GNet give callers no sign of failure.
	 */
	private static void control3GNet(Context context, Object[] arg) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Reflector.GetInstance().invokeMethod(localConnectivityManager, "setMobileDataEnabled", arg);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	

}
