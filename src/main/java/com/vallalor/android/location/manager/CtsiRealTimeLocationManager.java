/*
 * Continuous location session: requireLocation starts GPS, starts network providers when allowed,
 * and schedules a timeout message. Every fix inside China that beats the one kept so far is pushed
 * at once to onLocationResult. When the timeout fires, the session closes and the last kept fix,
 * possibly null, goes to onRealTimeLocationTimeout.
 */
package com.vallalor.android.location.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.location.LocationUtils;
import com.vallalor.android.utils.AndroidUtils;
import com.vallalor.android.utils.CtsiLog;

import java.util.Date;

public class CtsiRealTimeLocationManager extends BaseLocationManager {
	private boolean gpsable;

	private LocationInfo locResult;

	private boolean usenetwork;
	private static final int TIMEOUT = 1;

	/**
	 * Wall-clock time in ms when the current request started, used to drop cached GPS fixes;
	 * locationTimeout is the session length in ms.
	 */
	long time_start;
	long locationTimeout;
	int i = 0;

	private static final String TAG = "CtsiRealTimeLocationManager";

	public CtsiRealTimeLocationManager(Context context, boolean usenetwork, long TimeOut, int network_type) {
		super(context, network_type);
		this.usenetwork = usenetwork;
		this.locationTimeout = TimeOut;
	}

	/**
	 * Synchronized so that fixes from several sources replace locResult one at a time.
	 */
	@Override
	public synchronized void getLocation(LocationInfo locInfo) {
		CtsiLog.log().write(TAG, "catch location:\r\n type:" + locInfo.getLocationType() + "\r\nLat:" + locInfo.getLocation().getLatitude() + "\r\nLon:" + locInfo.getLocation().getLongitude() + "\r\nAccr:" + locInfo.getLocation().getAccuracy());
		if (LocationUtils.isInChina(locInfo)) {

			// GPS fixes (type 4) older than the start of this request are ignored
			if (locInfo.getLocationType() != 4 || locInfo.getLocation().getTime() >= time_start) {
				if (locResult == null) {
					locResult = locInfo;
					locationResult(locInfo);
				} else {
					// A new fix replaces the kept one if its accuracy radius is smaller or equal,
					// or if it is at least 10 s newer; e.g. kept 30 m then 50 m four seconds later
					// is dropped, but the same 50 m twelve seconds later is taken and reported.
					if (locResult.getLocation().getAccuracy() >= locInfo.getLocation().getAccuracy() || locInfo.getLocation().getTime() - locResult.getLocation().getTime() >= 10 * 1000) {
						locResult = locInfo;
						locationResult(locInfo);
					}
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
		// Removing the pending TIMEOUT first means a manual close is never followed by a timeout
		// callback.
		handler.removeMessages(TIMEOUT);
		super.closeLocation();
		isfinshed = true;
	}

	@Override
	public void requireLocation() {
		Log.e(TAG, "start");
		time_start = new Date().getTime();
		gpsable = AndroidUtils.IsGPSAvailable(mContext);
		if (gpsable) {
			Log.e(TAG, "gps available");
			gpsLocation();
		} else {
			Log.e(TAG, "gps unavailable");
			// With GPS off, the session goes on if network is allowed, and also goes on with no
			// listener set, since there is no one to report the error to.
			if (usenetwork || locationInterface == null) {

			} else {
				locationInterface.catchException("没有可用定位源，请检查终端定位开关！");
				closeLocation();
				return;
			}
		}
		if (usenetwork) {
			networkLocation();
		}
		// The timeout always ends the session, however many fixes have arrived by then.
		handler.sendEmptyMessageDelayed(TIMEOUT, locationTimeout);
	}

	/**
	 * Created when the object is built, so it runs on the Looper of the constructing thread, which
	 * must have one.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case TIMEOUT:
				closeLocation();
				// Sends locResult as it stands, which is null when no fix was accepted.
				finalLocationResult(locResult);
				break;
			}
			return false;
		}
	});

	protected void locationResult(LocationInfo locationInfo) {
		if (locationInfo != null) {
			if (locationInterface != null) {
				locationInterface.onLocationResult(locationInfo);
			}
		}
	}

	protected void finalLocationResult(LocationInfo locationInfo) {
		if (locationInterface != null) {
			locationInterface.onRealTimeLocationTimeout(locationInfo);
		}

	}

}
