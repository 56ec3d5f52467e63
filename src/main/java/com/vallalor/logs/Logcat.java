package com.vallalor.logs;

import android.util.Log;

/**
 * Tagged logcat output.
 */
public class Logcat {
	private static final String TAG = "Logcat";

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
