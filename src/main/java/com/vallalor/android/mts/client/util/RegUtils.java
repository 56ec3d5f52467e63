package com.vallalor.android.mts.client.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular expression helpers for phone numbers and notice HTML.
 */
public class RegUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

	public static boolean isMobileNumber(String number) {
		return MOBILE.matcher(number).matches();
	}

	/**
	 * The src addresses of the images in the HTML (the pictures stored on the object store), in
	 * document order.
	 */
	public static List<String> getImageSrcByAliyun(String html) {
		List<String> result = new ArrayList<String>();
		Matcher m = IMG_SRC.matcher(html);
		while (m.find()) {
			result.add(m.group(1));
		}
		return result;
	}

	/**
	 * Makes every image fit the width of the page.
	 */
	public static String replaceHtmlImageUrl(String html) {
		return html.replaceAll("(?i)<img", "<img style=\"max-width:100%;height:auto\"");
	}

	/**
	 * Removes tabs and line breaks.
	 */
	public static String replaceHtmlBlank(String html) {
		return html.replaceAll("[\\t\\r\\n]", "");
	}
}
