/*
 * Receives the outcome of a location attempt: coordinates with accuracy, an offset flag and an
 * address, or an error message.
 */
package com.vallalor.android.mts.client.common.location;

public interface CtsiLocationListener {
	public void success(double lat, double lon, int accuracy, boolean isOffset, String address);

	public void failed(String errorMsg);
}
