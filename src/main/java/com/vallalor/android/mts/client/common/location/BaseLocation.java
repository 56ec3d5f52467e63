/*
 * Common state for a location source: the activity it works in, its application object, and the
 * result listener, which subclasses check for null before reporting. Subclasses supply start and
 * onCancel.
 */
package com.vallalor.android.mts.client.common.location;

import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;

abstract class BaseLocation {
	BaseLogicActivity activity;
	CtsiLocationListener ctsiLocationListener;
	CTSIApplication application;

	protected BaseLocation(BaseLogicActivity activity) {
		this.activity = activity;
		application = activity.getDefaultApplication();
	}

	public void setCtsiLocationListener(CtsiLocationListener ctsiLocationListener) {
		this.ctsiLocationListener = ctsiLocationListener;
	}

	public abstract void start();

	public abstract void onCancel();

}
