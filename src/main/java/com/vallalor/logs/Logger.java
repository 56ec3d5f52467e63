package com.vallalor.logs;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Console logger of the app (logcat, tag "MTS"); json pretty-prints a JSON text.
 */
public class Logger {
	private static final String TAG = "MTS";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void I(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void json(Object json) {
		String text = String.valueOf(json).trim();
		try {
			if (text.startsWith("{")) {
				text = new JSONObject(text).toString(2);
			} else if (text.startsWith("[")) {
				text = new JSONArray(text).toString(2);
			}
		} catch (Exception e) {
			// not JSON: printed as it is
		}
		Log.d(TAG, text);
	}

	public static void map(Map<String, String> map) {
		Log.d(TAG, String.valueOf(map));
	}
}
