/*
 * Builds and logs a device id shaped brand-model_release_libraryVersion, from Android Build fields
 * and Elvetia.getVersion().
 */
package com.elvetia.lib.util;

import android.os.Build;

import com.elvetia.lib.Elvetia;

import java.util.Locale;

public class DeviceInfo {

    public static String getMachineId() {
        String machineId;

        machineId = String.format(Locale.getDefault(), "%s-%s_%s_%s",
                Build.BRAND, Build.MODEL, Build.VERSION.RELEASE, Elvetia.getVersion());
        FileLogger.logDebug(" machineId:" + machineId);
        return machineId;
    }
}
