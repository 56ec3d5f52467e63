/*
 * One-shot location request: GPS starts at once and, if network is allowed, the network providers
 * start after a 1.5 s delay. Accepted fixes inside China update a single best fix. The first
 * accepted GPS fix, or any accepted fix in fast mode, closes the session and reports that best
 * fix. Otherwise the timeout closes it and reports either the best fix or a timeout message when
 * none was kept.
 */
package com.vallalor.android.location.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.location.LocationUtils;
import com.vallalor.android.utils.AndroidUtils;
import com.vallalor.android.utils.CtsiLog;

import java.util.Date;

public class CtsiSingleLocationManager extends BaseLocationManager {
	private boolean gpsable;

	private LocationInfo locResult;

	private boolean usenetwork;
	private static final int TIMEOUT = 1;
	/**
	 * Delay in ms before network providers start, which gives GPS that long to answer alone.
	 */
	private static final int DEFAULT_FASTLOCATION_TIME = 1500;

	long time_start;
	long locationTimeout;
	/**
	 * When true, the first accepted fix of any type ends the request.
	 */
	boolean isFastLocation;

	private static final String TAG = "CtsiSingleLocationManager";

	/**
	 * Same as the five-argument form with fast mode off, so only a GPS fix or the timeout ends the
	 * request.
	 */
	public CtsiSingleLocationManager(Context context, boolean usenetwork, long TimeOut, int provider_type) {
		super(context, provider_type);
		this.usenetwork = usenetwork;
		this.locationTimeout = TimeOut;
		isFastLocation = false;
	}

	public CtsiSingleLocationManager(Context context, boolean usenetwork, long TimeOut, int provider_type, boolean is_fast_location) {
		super(context, provider_type);
		this.usenetwork = usenetwork;
		this.locationTimeout = TimeOut;
		isFastLocation = is_fast_location;
	}

	/**
	 * Synchronized so that fixes from several sources update locResult one at a time.
	 */
	@Override
	public synchronized void getLocation(LocationInfo locInfo) {
		CtsiLog.log().write(TAG, "catch location:\r\n type:" + locInfo.getLocationType() + "\r\nLat:" + locInfo.getLocation().getLatitude() + "\r\nLon:" + locInfo.getLocation().getLongitude() + "\r\nAccr:" + locInfo.getLocation().getAccuracy());
		if (LocationUtils.isInChina(locInfo)) {

			// GPS fixes (type 4) older than the start of this request are ignored
			if (locInfo.getLocationType() != 4 || locInfo.getLocation().getTime() >= time_start) {
				if (locResult == null) {
					locResult = locInfo;
				} else {
					// A better fix is one whose radius is no larger or that is at least 10 s
					// newer; e.g. kept 20 m, then 20 m two seconds later replaces it, while 40 m
					// two seconds later does not.
					if (locResult.getLocation().getAccuracy() >= locInfo.getLocation().getAccuracy() || locInfo.getLocation().getTime() - locResult.getLocation().getTime() >= 10 * 1000) {
						locResult = locInfo;
					}
				}
				// Reports locResult rather than locInfo, so a GPS fix that is less accurate than a
				// kept network fix still ends the request but reports the network fix.
				if (locInfo.getLocationType() == 4 || isFastLocation) {
					// 单次定位
					closeLocation();
					locationResult(locResult);
				}
			}
		}
	}

	@Override
	public void satelliteStatus(int count, String gsInfo) {
		if (locationInterface != null) {
			locationInterface.satelliteStatus(count, gsInfo);
		}
	}

	@Override
	public void closeLocation() {
		handler.removeMessages(TIMEOUT);
		// Also cancels the delayed network start, so providers are not launched after the session
		// has ended.
		handler.removeCallbacks(networkLocationRunnable);
		super.closeLocation();
		isfinshed = true;
	}

	@Override
	public void requireLocation() {
		time_start = new Date().getTime();
		gpsable = AndroidUtils.IsGPSAvailable(mContext);
		if (gpsable) {
			// GPS is started before any network provider.
			gpsLocation();
		} else {
			if (usenetwork || locationInterface == null) {

			} else {
				locationInterface.catchException("没有可用定位源，请检查终端定位开关！");
				closeLocation();
				return;
			}
		}
		if (usenetwork) {
			// With locationTimeout at 1000 ms, TIMEOUT runs before this 1500 ms start and removes
			// it, so only GPS can answer.
			handler.postDelayed(networkLocationRunnable, DEFAULT_FASTLOCATION_TIME);
		}
		handler.sendEmptyMessageDelayed(TIMEOUT, locationTimeout);
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case TIMEOUT:
				closeLocation();
				// Reports the best kept fix, or the timeout message if none was accepted.
				locationResult(locResult);
				break;
			}
			return false;
		}
	});

	private Runnable networkLocationRunnable = new Runnable() {

		@Override
		public void run() {
			networkLocation();
		}
	};

	/**
	 * A null fix means nothing was accepted, so it goes to onSingleLocationTimeout; any other fix
	 * goes to onLocationResult.
	 */
	protected void locationResult(LocationInfo locationInfo) {
		if (locationInfo == null) {
			if (locationInterface != null) {
				locationInterface.onSingleLocationTimeout("本次定位超时,未捕获位置信息");
			}
		} else {
			if (locationInterface != null) {
				locationInterface.onLocationResult(locationInfo);
			}
		}

	}

}
