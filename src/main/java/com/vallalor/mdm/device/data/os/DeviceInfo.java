package com.vallalor.mdm.device.data.os;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Model, screen size and density, and SDK level of the device.
 */
public class DeviceInfo {
	private static DeviceInfo instance;
	private String model;
	private int width;
	private int height;
	private int ppi;
	private int sDK;

	public static synchronized DeviceInfo getInstance(Activity activity) {
		if (instance == null) {
			instance = new DeviceInfo(activity);
		}
		return instance;
	}

	private DeviceInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		ppi = dm.densityDpi;
		model = Build.MODEL == null ? "" : Build.MODEL;
		sDK = Build.VERSION.SDK_INT;
	}

	public String getModel() {
		return model;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPpi() {
		return ppi;
	}

	public int getSDK() {
		return sDK;
	}
}
