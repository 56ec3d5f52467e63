package com.vallalor.android.mts.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's default SharedPreferences. get returns the stored value in the type of
 * the default given; put stores by the value's type.
 */
public class SPUtils {

	private final SharedPreferences sp;

	public SPUtils(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public void put(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	public Object get(String key, Object defaultObject) {
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}

	public void clear() {
		sp.edit().clear().commit();
	}
}
