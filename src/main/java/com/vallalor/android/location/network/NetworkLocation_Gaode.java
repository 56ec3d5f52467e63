/*
 * Adapts the AMap location SDK to the same NetworkLocationListener callback. requestLocation asks
 * the shared LocationManagerProxy for "lbs" updates with this object as listener. closeLocation
 * removes the listener, destroys the proxy and drops the reference. Each AMapLocation that arrives
 * is logged, filtered by coordinate and relabelled with provider "basestate"; being itself a
 * Location, it is then passed straight into a LocationInfo with the current cell and Wi-Fi lists.
 */
package com.vallalor.android.location.network;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.vallalor.android.location.BaseInfo_Cells;
import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.location.WifiLocation;
import com.vallalor.android.utils.CtsiLog;

public class NetworkLocation_Gaode extends BaseNetworkLocation  implements AMapLocationListener {
	private LocationManagerProxy locationManager = null;
	private static final String TAG = "BaseStateLocationByG";

	private NetworkLocationListener locListener ;
	private Context mContext;
	public NetworkLocation_Gaode(Context c, NetworkLocationListener locListener){
		locationManager  = LocationManagerProxy.getInstance(c);
		this.locListener = locListener ;
		mContext =c ;
	}

	@Override
	public void requestLocation() {
		Log.d(TAG, "requestLocation");
		// Updates are requested through the network "lbs" provider at most every 5000 ms and 10 m
		// of movement.
		locationManager.requestLocationData("lbs", 5000, 10, this);
	}

	@Override
	public void closeLocation() {
		Log.d(TAG, "closeBaseStateLocation");
		// The null check makes a second closeLocation do nothing. requestLocation must only be
		// called before closeLocation, because the proxy reference is gone afterwards.
		if (locationManager != null ) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
			locationManager = null;
		}
	}

	/**
	 * The provider and status callbacks only log.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		Log.d(TAG, "onProviderDisabled");
	}

	@Override
	public void onProviderEnabled(String provider) {
		Log.d(TAG, "onProviderEnabled");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		Log.d(TAG, "onStatusChanged");
	}

	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) {
			return;
		}

		CtsiLog.log().write(TAG, "1:"+location.getBearing()+"\r\n"
				+" 2:"+location.getDistrict()+"\r\n"
				+" 3:"+location.getLatitude()+"\r\n"
				+" 4:"+location.getLongitude());
		Log.d(TAG, "onLocationChanged");
		Log.d(TAG, "onLocationChanged");
		CtsiLog.log().write("" + location.getTime());
		if (location != null) {
			// As in the Baidu class, a latitude or longitude below 1, such as 0.0, discards the
			// fix.
			if (location.getLatitude()<1||location.getLongitude()<1) {
				CtsiLog.log().write(TAG, "GaoDeListener onReceiveLocation null");
				return;
			}
			// This is the same provider label the Baidu class gives its converted fixes, so
			// consumers see one source name for both.
			location.setProvider("basestate");

			LocationInfo locInfo = new LocationInfo(location, 1,
					BaseInfo_Cells.getCellInfo().getType(), BaseInfo_Cells.getCellInfo().getCellsList(),
					new WifiLocation(mContext).getWifiList());
			locInfo.setIsCorrect(true);
			if(locListener!=null){
				locListener.onGetLocation(locInfo);
			}

		}
	}

}
