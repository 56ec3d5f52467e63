package com.vallalor.utils;

import java.util.regex.Pattern;

/**
 * Checks a text against a regular expression.
 */
public class ValidatorUtils {

	/**
	 * True when the whole content matches the pattern; an empty pattern accepts anything.
	 */
	public static boolean isPattern(String content, String pattern) {
		if (pattern == null || pattern.length() == 0) {
			return true;
		}
		return content != null && Pattern.matches(pattern, content);
	}
}
