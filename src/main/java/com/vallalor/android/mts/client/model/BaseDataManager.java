/*
 * Base helper that gives subclasses typed reads and writes of the app's default shared
 * preferences, a database helper built on first use, and Gson conversion to and from JSON. The
 * constructor fetches the preferences and a single editor that every setter and removePreference
 * reuse. Each write commits right after its put, so a change is on disk before the call returns.
 */
package com.vallalor.android.mts.client.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.google.gson.Gson;

import java.io.Reader;
import java.lang.reflect.Type;

public class BaseDataManager {
	// 数据库
	private IndsDBHelper dbHelper;
	protected Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	Gson gson;

	public BaseDataManager(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		gson = new Gson();
		editor = preferences.edit();
	}


	/**
	 * The helper is created on the first call and the same instance is returned afterwards, so
	 * constructing a manager never constructs an IndsDBHelper.
	 */
	public IndsDBHelper getDbHelper() {
		if (null == dbHelper) {
			dbHelper = new IndsDBHelper(context);
		}
		return dbHelper;
	}

	protected String getPreference(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	protected Resources getResources() {
		return context.getResources();
	}

	/**
	 * The overload is chosen by the default's type, e.g. getPreference(key, 0L) reads a long;
	 * reading a key stored under another type makes SharedPreferences throw ClassCastException.
	 */
	protected int getPreference(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
	
	protected boolean getPreference(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	protected float getPreference(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	protected long getPreference(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	/**
	 * Synchronized on this manager because all setters share one editor, so two threads cannot
	 * interleave their puts and commits.
	 */
	protected synchronized void setPreference(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	protected synchronized void setPreference(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
	protected synchronized void setPreference(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	protected synchronized void setPreference(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}

	protected synchronized void setPreference(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	protected void removePreference(String key) {
		editor.remove(key);
		editor.commit();
	}

	public String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
	
	public <T> T fromJson(Reader reader, Class<T> type) {
		return gson.fromJson(reader, type);
	}
		
	/**
	 * Unlike the Class overloads, a null or empty string returns null without reaching Gson; a
	 * Type also allows generic targets such as a List of a model class.
	 */
	public <T> T fromJson(String json, Type type) {
		T object = null;
		if(!TextUtils.isEmpty(json)) {
			object = gson.fromJson(json, type);
		}
		return object;
	}
}
