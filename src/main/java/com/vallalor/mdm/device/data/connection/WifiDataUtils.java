/*
 * Package-private helpers over WifiManager. When Wi-Fi is disabled, the scan list and connection
 * info come back as null rather than empty values.
 */
package com.vallalor.mdm.device.data.connection;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

class WifiDataUtils {

	private static final String TAG = "WifiData";

	protected static List<ScanResult> getScanList(Context context) {
		WifiManager mWifiManager = getWifiManager(context);
		List<ScanResult> mscanlist = null;
		// With Wi-Fi disabled the result is null, not an empty list, so callers must check for
		// null.
		if (!mWifiManager.isWifiEnabled()) {
			Log.d(TAG, "wifi is disable");
		} else {

			mscanlist = mWifiManager.getScanResults();
		}
		return mscanlist;

	}

	protected static WifiInfo getConnectWifi(Context context) {
		WifiManager mWifiManager = getWifiManager(context);
		WifiInfo info;
		if (!mWifiManager.isWifiEnabled()) {
			info = null;
		} else {

			// Reached only while Wi-Fi is enabled.
			info = mWifiManager.getConnectionInfo();
		}
		return info;
	}

	protected static boolean getWifiEnabled(Context context) {

		WifiManager mWifiManager = getWifiManager(context);

		// A fresh query on each call; nothing is cached.
		return mWifiManager.isWifiEnabled();
	}

	private static WifiManager getWifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
	}

}
