package com.vallalor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing used across the app.
 */
public class DateUtil {
	public static final String FULL_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final long DAY = 24L * 3600 * 1000;
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	public static String Date2String(Date date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss".
	 */
	public static String GetFullFormatDateString(Date date) {
		return Date2String(date, FULL_FORMAT);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not match.
	 */
	public static Date String2Date(String text) {
		try {
			return new SimpleDateFormat(FULL_FORMAT, Locale.CHINA).parse(text);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	/**
	 * Millis at the start of a "yyyy-MM-dd" day; 0 when the text does not match.
	 */
	public static long dateToLong(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Two digits: 5 gives "05", 12 gives "12".
	 */
	public static String DateFormatInteger(int value) {
		return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
	}

	/**
	 * Short time of a moment: "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" this year, else
	 * "yyyy-MM-dd HH:mm".
	 */
	public static String getTimeFormat(long time) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		long startOfToday = dateToLong(Date2String(now.getTime(), "yyyy-MM-dd"));
		Date date = c.getTime();
		if (time >= startOfToday && time < startOfToday + DAY) {
			return "今天 " + Date2String(date, "HH:mm");
		}
		if (time >= startOfToday - DAY && time < startOfToday) {
			return "昨天 " + Date2String(date, "HH:mm");
		}
		if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return Date2String(date, "MM-dd HH:mm");
		}
		return Date2String(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * Formats a moment given as millis in text with the given pattern; "" when not a number.
	 */
	public static String getTimeFormat(String millis, String format) {
		try {
			return Date2String(new Date(Long.parseLong(millis)), format);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm" of a moment.
	 */
	public static String convert(long time) {
		return Date2String(new Date(time), "yyyy-MM-dd HH:mm");
	}

	/**
	 * Month and day of a moment: "MM月dd日".
	 */
	public static String convertToDay(long time) {
		return Date2String(new Date(time), "MM月dd日");
	}

	/**
	 * The current time, "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getTime() {
		return GetFullFormatDateString(new Date());
	}

	public static String getWeekOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * The current year: "yyyy年".
	 */
	public static String getYearOfDate() {
		return Date2String(new Date(), "yyyy年");
	}

	/**
	 * How long ago a moment was: "今天", "N天前"; null for no time (0 or less).
	 */
	public static String getDateAfterCurrent(long time) {
		if (time <= 0) {
			return null;
		}
		long startOfToday = dateToLong(Date2String(new Date(), "yyyy-MM-dd"));
		if (time >= startOfToday) {
			return "今天";
		}
		return ((startOfToday - time) / DAY + 1) + "天前";
	}

	/**
	 * A duration in milliseconds as "X天X小时X分X秒", leaving out leading zero units.
	 */
	public static String formatDuring(long millis) {
		long seconds = Math.max(0, millis / 1000);
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (days > 0 || hours > 0) {
			sb.append(hours).append("小时");
		}
		if (days > 0 || hours > 0 || minutes > 0) {
			sb.append(minutes).append("分");
		}
		return sb.append(seconds % 60).append("秒").toString();
	}

	/**
	 * Recording length in seconds as "HH:mm:ss".
	 */
	public static String recordingTimeFormat(int seconds) {
		return DateFormatInteger(seconds / 3600) + ":" + recordingTimeFormatWithinOneHour(seconds % 3600);
	}

	/**
	 * Recording length in seconds as "mm:ss".
	 */
	public static String recordingTimeFormatWithinOneHour(int seconds) {
		return DateFormatInteger(seconds / 60) + ":" + DateFormatInteger(seconds % 60);
	}
}
