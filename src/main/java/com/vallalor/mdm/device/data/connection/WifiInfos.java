package com.vallalor.mdm.device.data.connection;

import android.content.Context;

/**
 * Wi-Fi state, read when the object is made.
 */
public class WifiInfos extends ConnectionInfos {
	private boolean enabled;

	public WifiInfos(Context context) {
		enabled = WifiDataUtils.getWifiEnabled(context);
	}

	public boolean isEnabled() {
		return enabled;
	}
}
