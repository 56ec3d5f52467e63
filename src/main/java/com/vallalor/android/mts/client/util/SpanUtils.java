package com.vallalor.android.mts.client.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Styles the parts of a text that match a pattern: relative size, colour and optionally bold.
 */
public class SpanUtils {

	public static SpannableString dealPattern(String text, float proportion, int color, String regex, boolean bold) {
		return dealPattern(new SpannableString(text), proportion, color, regex, 0, bold);
	}

	/**
	 * Styles each match found from index start on.
	 */
	public static SpannableString dealPattern(SpannableString span, float proportion, int color, String regex, int start, boolean bold) {
		Matcher m = Pattern.compile(regex).matcher(span);
		if (m.find(start)) {
			do {
				span.setSpan(new RelativeSizeSpan(proportion), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				if (bold) {
					span.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} while (m.find());
		}
		return span;
	}
}
