package com.vallalor.android.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Device state helpers for the location library.
 */
public class AndroidUtils {

    /**
     * Whether the GPS provider is switched on.
     */
    public static boolean IsGPSAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
