package com.vallalor.android.mts.client.biz.background.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.vallalor.android.mts.client.util.SPUtils;

public class BaseService extends Service {

	private SPUtils mSpUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		mSpUtils=new SPUtils(this);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void removePreference(String key){
		mSpUtils.remove(key);
	}


	public String getPreference(String key, String defValue)
	{
		return (String) mSpUtils.get(key,defValue);
	}

	public int getPreference(String key, int defValue)
	{
		return (int) mSpUtils.get(key,defValue);
	}

	public boolean getPreference(String key, boolean defValue)
	{
		return (boolean) mSpUtils.get(key,defValue);
	}

	public float getPreference(String key, float defValue)
	{
		return (float) mSpUtils.get(key,defValue);
	}

	public long getPreference(String key, long defValue)
	{
		return (long) mSpUtils.get(key,defValue);
	}

	public synchronized void setPreference(String key, Object value)
	{
		mSpUtils.put(key,value);
	}
	

}
