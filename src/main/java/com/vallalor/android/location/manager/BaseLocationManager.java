/*
 * Runs one location request over the platform GPS provider and, chosen by bit flags, the
 * NetworkLocation_Baidu and NetworkLocation_Gaode providers. Fixes from every source go through
 * the abstract getLocation, so subclasses decide which fix to keep and when to report. Subclasses
 * start sources from requireLocation by calling gpsLocation and networkLocation, and stop them all
 * with closeLocation. The platform manager, the two provider objects and the isfinshed flag are
 * the state shared between this base and its subclasses.
 */
package com.vallalor.android.location.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.vallalor.android.location.BaseInfo_Cells;
import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.location.WifiLocation;
import com.vallalor.android.location.network.BaseNetworkLocation;
import com.vallalor.android.location.network.NetworkLocationListener;
import com.vallalor.android.location.network.NetworkLocation_Baidu;
import com.vallalor.android.location.network.NetworkLocation_Gaode;
import com.vallalor.android.utils.CtsiLog;

import java.util.Iterator;

public abstract class BaseLocationManager {

	/**
	 * Created only in networkLocation, and both report into locListener; closeLocation stops each
	 * one and nulls it, so a later networkLocation builds fresh instances.
	 */
	BaseNetworkLocation network_baidu;
	BaseNetworkLocation network_gaode;
	/**
	 * Assigned in gpsLocation; closeLocation removes gpsLocationListener from it and then clears
	 * it.
	 */
	private LocationManager locationManager;
	protected CtsiLocationInterface locationInterface;
	protected Context mContext;
	/**
	 * Bit flags read by networkLocation: 3 starts both network providers, 2 only
	 * NetworkLocation_Baidu, 1 only NetworkLocation_Gaode, 0 neither.
	 */
	private int network_type;
	/**
	 * Set to true by the subclasses' closeLocation and exposed through isIsfinshed.
	 */
	protected boolean isfinshed = false;

	public BaseLocationManager(Context context, int network_type) {
		mContext = context;
		this.network_type = network_type;
	}

	/**
	 * Stops GPS updates and both network providers; each provider is nulled after closing, so a
	 * second call skips it.
	 */
	public void closeLocation() {
		Log.e("location", "close");
		if (locationManager != null) {
			try {
				// removeUpdates needs a location permission at runtime; the check together with
				// the RuntimeException catch keeps a revoked permission from throwing out of
				// close.
				if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					locationManager.removeUpdates(gpsLocationListener);
					locationManager = null;
				}
			} catch (RuntimeException e) {

			}

		}
		if (network_baidu != null) {
			network_baidu.closeLocation();
			network_baidu = null;
		}
		if (network_gaode != null) {
			network_gaode.closeLocation();
			network_gaode = null;
		}
	}

	public void setLocationInterface(CtsiLocationInterface locationInterface) {
		this.locationInterface = locationInterface;
	}

	public boolean isIsfinshed() {
		return isfinshed;
	}

	/**
	 * Registered for GPS provider fixes by gpsLocation; only onLocationChanged acts.
	 */
	private LocationListener gpsLocationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			// 4 = GPS location type
			LocationInfo locationInfo = new LocationInfo(location, 4,
					BaseInfo_Cells.getCellInfo().getType(), BaseInfo_Cells.getCellInfo().getCellsList(), new WifiLocation(mContext).getWifiList());
			// Each GPS fix is wrapped with the current cell type, the cell list and the Wi-Fi
			// list, then sent to the same getLocation entry point that network fixes use.
			getLocation(locationInfo);
		}
	};

	/**
	 * Passed back into getGpsStatus so the platform can refill this object rather than allocate a
	 * new one on each event.
	 */
	GpsStatus gpsStatus = null;

	/**
	 * On GPS_EVENT_SATELLITE_STATUS it builds a text report of the visible satellites and passes
	 * it to satelliteStatus; the other events do nothing.
	 */
	private GpsStatus.Listener satelliteListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) { // 获取当前状态

			// 第一次定位
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				break;
			// 定位启动
			case GpsStatus.GPS_EVENT_STARTED:
				break;
			// 发送GPS卫星状态事件
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				// 获取当前状态
				if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					gpsStatus = locationManager.getGpsStatus(gpsStatus);
					Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
					int count = 0;
					String gsInfo = "";

					if (iters != null) {
						while (iters.hasNext()) {
							count++;
							GpsSatellite gs = iters.next();
							gsInfo += "No " + count + " satellite:\n";
							gsInfo += "Azimuth:" + gs.getAzimuth(); // 卫星的方位角
							gsInfo += " Elevation:" + gs.getElevation(); // 卫星的仰角
							gsInfo += " PRN:" + gs.getPrn(); // 伪随机数，可以认为它就是卫星的编号
							gsInfo += " SNR:" + gs.getSnr(); // 卫星的信噪比
							gsInfo += " HasAlmanac:" + gs.hasAlmanac(); // 卫星是否有年历表
							gsInfo += " hasEphemeris:" + gs.hasEphemeris() + "\n";
						}
					}
					// Puts the total in front, e.g. two satellites give "(2)Total 2 Satellites"
					// followed by two per-satellite blocks; with none the text is only the
					// "(0)Total 0 Satellites" line.
					gsInfo = "(" + count + ")" + "Total " + count + " Satellites\n" + gsInfo;
					satelliteStatus(count, gsInfo);
				}
				break;

			// 定位结束
			case GpsStatus.GPS_EVENT_STOPPED:
				break;
			}
		}
	};

	/**
	 * One callback object shared by both network providers; their fixes reach getLocation exactly
	 * as GPS fixes do, and failures are ignored.
	 */
	NetworkLocationListener locListener = new NetworkLocationListener() {

		@Override
		public void onLocationFailed() {

		}

		@Override
		public void onGetLocation(LocationInfo locInfo) {
			getLocation(locInfo);
		}
	};

	/**
	 * Receives the satellite count and report built by satelliteListener.
	 */
	protected abstract void satelliteStatus(int count, String gsInfo);

	/**
	 * Called for every fix from any source; implementations filter the fixes and choose which one
	 * to report.
	 */
	protected abstract void getLocation(LocationInfo locInfo);

	/**
	 * Entry point that starts a request; implementations pick the sources and set the timeout.
	 */
	public abstract void requireLocation();

	/**
	 * Requests GPS updates with at least 100 ms between fixes and a 0 m minimum distance, so every
	 * movement is delivered; locationManager is assigned even when permission is missing and
	 * nothing gets registered.
	 */
	protected void gpsLocation() {
		locationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		try {
			if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, gpsLocationListener);
			}
		} catch (RuntimeException e) {

		}
	}

	/**
	 * Builds and starts each provider whose bit is set in network_type; with 3 both run at once
	 * and both report through locListener.
	 */
	protected void networkLocation() {
		CtsiLog.log().write("location type", network_type + "");
		// bit 2 = Baidu, bit 1 = Gaode
		if ((network_type & 2) != 0) {
			network_baidu = new NetworkLocation_Baidu(mContext, locListener);
			network_baidu.requestLocation();
			Log.e("location", "baidu");
		}
		if ((network_type & 1) != 0) {
			network_gaode = new NetworkLocation_Gaode(mContext, locListener);
			network_gaode.requestLocation();
			Log.e("location", "gaode");
		}
	}
}
