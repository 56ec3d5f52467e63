package com.vallalor.android.mts.client.global;

import android.content.Context;

/**
 * The preference settings of P under the name the SMS card and home screens use.
 */
public class AppPreferences2 extends P {

	AppPreferences2(Context context) {
		super(context);
	}
}
