package com.vallalor.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * Device, screen, network and telephony helpers.
 */
public class Utils {

	public enum NETWORK {
		MOBILE, UNICOM, TELECOM, UNKNOWN
	}

	public static int convertDip2Px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return convertDip2Px(context, dip);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int GetAndroidSDKVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	public static String GetTelephoneAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int GetWidthOfClient(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int GetHeightOfClient(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean IsSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean IsNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Whether the GPS provider is switched on.
	 */
	public static boolean IsGPSAvailable(Context context) {
		return isProviderEnabled(context, LocationManager.GPS_PROVIDER);
	}

	/**
	 * Whether network (cell/Wi-Fi) positioning is switched on.
	 */
	public static boolean IsGPS_NetworkAvailable(Context context) {
		return isProviderEnabled(context, LocationManager.NETWORK_PROVIDER);
	}

	private static boolean isProviderEnabled(Context context, String provider) {
		LocationManager lm = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(provider);
	}

	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int duration) {
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		return animation;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * The operator of the SIM, from its MCC+MNC.
	 */
	public static NETWORK GetNetworkOperator(Context context) {
		String op = telephony(context).getSimOperator();
		if (TextUtils.isEmpty(op)) {
			return NETWORK.UNKNOWN;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
			return NETWORK.MOBILE;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return NETWORK.UNICOM;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return NETWORK.TELECOM;
		}
		return NETWORK.UNKNOWN;
	}

	/**
	 * The subscriber id (IMSI) of the SIM; "" when it cannot be read.
	 */
	public static String GetPhoneIMSI(Context context) {
		try {
			String imsi = telephony(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * The SIM's serial number (ICCID); "" when it cannot be read.
	 */
	public static String GetSimSerialNumber(Context context) {
		try {
			String serial = telephony(context).getSimSerialNumber();
			return serial == null ? "" : serial;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * The IMSI of the default subscription (dual-SIM devices); "" when it cannot be read.
	 */
	public static String getPhoneImsi(Context context) {
		try {
			TelephonyManager tm = telephony(context)
					.createForSubscriptionId(SubscriptionManager.getDefaultSubscriptionId());
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * Sends a text message; the outcome is broadcast with the given action (its result code is
	 * Activity.RESULT_OK on success).
	 */
	public static void sendSms(Context context, String destination, String text, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		PendingIntent sent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		SmsManager.getDefault().sendTextMessage(destination, null, text, sent, null);
	}
}
