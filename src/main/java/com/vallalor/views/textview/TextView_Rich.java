package com.vallalor.views.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.common.layout.textview.ClickPattern;
import com.vallalor.android.mts.client.common.layout.textview.TextViewMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that turns text matching the patterns of its TextViewMode into colored, clickable
 * links, each reporting its matched text to the pattern's listener.
 */
public class TextView_Rich extends TextView {
    private TextViewMode mode;

    public TextView_Rich(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExtraModes(TextViewMode mode) {
        this.mode = mode;
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(getText().toString());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The constructor sets text before mode exists.
        if (mode == null || text == null) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        for (final ClickPattern pattern : mode.getPatterns()) {
            Matcher matcher = Pattern.compile(pattern.getPattern()).matcher(text);
            final int color = Color.parseColor(pattern.getColor() != null ? pattern.getColor() : mode.getColor());
            while (matcher.find()) {
                final String source = matcher.group();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (pattern.getListener() != null) {
                            pattern.getListener().onClick(widget, source);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(true);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
