/*
 * Callbacks through which the location managers report fixes, timeouts, satellite status and the
 * no-source error to the caller.
 */
package com.vallalor.android.location.manager;

import com.vallalor.android.location.LocationInfo;

public interface CtsiLocationInterface {
	/**
	 * 未定位到数据
	 * 
	 * @param message
	 */
	void catchException(String message);

	/**
	 * 实时定位，超时回调
	 * 
	 * @param locationInfo
	 */
	void onRealTimeLocationTimeout(LocationInfo locationInfo);

	/**
	 * Gets the satellite count and the text report built in BaseLocationManager.
	 */
	void satelliteStatus(int count, String message);

	/**
	 * 单次定位，超时回调
	 * 
	 * @param message
	 */
	void onSingleLocationTimeout(String message);

	void onLocationResult(LocationInfo locationInfo);

	/**
	 * 定位开始
	 */
	void onLocationStart();

	boolean useNetwork();

	boolean isFastLocation();

	void onGpsTimeout(String s);
}
