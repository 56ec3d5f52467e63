/*
 * Builds the location source for a mode constant and forwards start and cancel to it. setMode must
 * be called first; until then start and cancel do nothing.
 */
package com.vallalor.android.mts.client.common.location;

import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;

public class CtsiLocationManager {
	CtsiLocationListener listener;
	public BaseLocation location;
	int mode;
	BaseLogicActivity activity;
	public static final int LOCATIONTYPE_FAST = 0;
	public static final int LOCATIONTYPE_GPS = 1;
	public static final int LOCATIONTYPE_CT = 2;
	public static final int LOCATIONTYPE_NFC = 3;
	public static final int LOCATIONTYPE_QRC = 4;

	public CtsiLocationManager(BaseLogicActivity activity, CtsiLocationListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
		location = getLocation(mode);
		// The listener given at construction is handed to each newly built source.
		location.setCtsiLocationListener(listener);
	}

	private BaseLocation getLocation(int mode) {
		BaseLocation location = null;
		switch (mode) {
		// Fast and GPS both use ClientLocation, told apart by the mode it stores. LOCATIONTYPE_CT
		// and unlisted values fall through to default and return null.
		case LOCATIONTYPE_FAST:
			location = new ClientLocation(activity, LOCATIONTYPE_FAST);
			break;
		case LOCATIONTYPE_GPS:
			location = new ClientLocation(activity, LOCATIONTYPE_GPS);
			break;
		case LOCATIONTYPE_NFC:
			location = new NFCLocation(activity);
			break;
		case LOCATIONTYPE_QRC:
			location = new QRCLocation(activity);
			break;
		default:
			break;
		}
		return location;
	}

	public void start() {
		if (location != null) {
			location.start();
		}
	}

	public void cancel() {
		if (location != null) {
			location.onCancel();
		}
	}

}
