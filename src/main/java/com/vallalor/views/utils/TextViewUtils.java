package com.vallalor.views.utils;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text styling helpers.
 */
public class TextViewUtils {

    /**
     * Colors every match of the regular expression pattern in content and scales it by
     * proportion.
     */
    public static SpannableString getTextSpannableString(String content, String pattern, int color, float proportion) {
        SpannableString spannable = new SpannableString(content);
        Matcher matcher = Pattern.compile(pattern).matcher(content);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(proportion), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @SuppressWarnings("deprecation")
    public static void setTextAppearance(Context context, TextView textView, int styleId) {
        if (Build.VERSION.SDK_INT >= 23) {
            textView.setTextAppearance(styleId);
        } else {
            textView.setTextAppearance(context, styleId);
        }
    }
}
