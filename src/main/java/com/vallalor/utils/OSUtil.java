/*
 * Reports whether the running device's API level is at or above a given release, each method
 * comparing Build.VERSION.SDK_INT with one Build.VERSION_CODES constant.
 */
package com.vallalor.utils;

import android.os.Build;

/**
 * Android平台系统版本辅助类
 * 
 */
public class OSUtil {
	/**
	 * The number in each name is the API level of the constant it checks, and because the test is
	 * >= that level itself returns true; here API 23 and above.
	 */
	public static boolean isAfter23() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isAfter22() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	public static boolean isAfter21() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	public static boolean isAfter20() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
	}

	public static boolean isAfter19() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isAfter18() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean isAfter17() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean isAfter16() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isAfter14() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isAfter13() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	/**
	 * Level 10 is the lowest level checked here; on anything older every method returns false.
	 */
	public static boolean isAfter10() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	}
}
