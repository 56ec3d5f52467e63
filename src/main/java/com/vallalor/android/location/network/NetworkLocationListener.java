package com.vallalor.android.location.network;

import com.vallalor.android.location.LocationInfo;

/**
 * Receives the fixes of a network position source.
 */
public interface NetworkLocationListener {

    void onGetLocation(LocationInfo locInfo);

    void onLocationFailed();
}
