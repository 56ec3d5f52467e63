package com.vallalor.utils;

import android.icu.text.Transliterator;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Ids, input format checks and pinyin of names.
 */
public class DataUtil {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern LANDLINE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
	private static final Pattern DOUBLE = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");
	private static Transliterator hanToLatin;

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static boolean MatchEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	/**
	 * A mainland mobile number: 11 digits starting with 13-19.
	 */
	public static boolean MatchMobileNumber(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	/**
	 * A landline number with optional area code and extension, e.g. 010-12345678 or 0571-1234567-88.
	 */
	public static boolean matchLandlineNumber(String text) {
		return text != null && LANDLINE.matcher(text).matches();
	}

	public static boolean MatchDouble(String text) {
		return text != null && DOUBLE.matcher(text).matches();
	}

	/**
	 * The pinyin of a name with each syllable capitalised, e.g. "张三" gives "ZhangSan"; other
	 * characters are kept.
	 */
	public static synchronized String getPinyinString(String text) {
		if (text == null) {
			return "";
		}
		try {
			if (hanToLatin == null) {
				hanToLatin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
			}
		} catch (Throwable e) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			String c = String.valueOf(text.charAt(i));
			if (Character.UnicodeScript.of(text.charAt(i)) == Character.UnicodeScript.HAN) {
				String py = hanToLatin.transliterate(c).trim();
				if (py.length() > 0) {
					c = Character.toUpperCase(py.charAt(0)) + py.substring(1);
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
