/*
 * Static helpers that read device identity from TelephonyManager and android.os.Build; both
 * telephony lookups hand back a fixed default string whenever the service call throws.
 */
package com.vallalor.android.mts.client.util.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GetDeviceInfoUtils {

    // 获取手机IMEI号
    public static String getDeviceIMEI(Context context) {
        // Any exception keeps this default, but a value returned without throwing replaces it,
        // even when that value is null.
        String imeiString = "000000000000000";
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imeiString = manager.getDeviceId();
        } catch (Exception e) {
        }
        return imeiString;
    }

    // 获取手机型号
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    // 获取手机供应商
    public static String getDeviceManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    // 获取手机号码
    public static String getPhoneNumber(Context context) {
        // As above, a thrown exception returns this default, while a null from getLine1Number is
        // passed straight through.
        String phoneNumber = "123456789";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tm.getLine1Number();
        } catch (Exception e) {
        }
        return phoneNumber;
    }

}
