/*
 * Text view that shows a title line above its content. The title comes from attribute index 0 of
 * the TitleTextView styleable or from setTxt_title. The setText overloads build a "title\ntext"
 * string and colour the title with the mts_blue colour through a span. When no title is set, the
 * one- and two-argument forms show the plain text. A three-part form colours the first line and
 * can render the third as a link-styled span.
 */
package com.vallalor.android.mts.client.biz.line.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.UIUtils;

@SuppressWarnings("ALL")
public class Layout_Title_TextView extends AppCompatTextView {

    private String txt_title;
    private int title_Color;

    public Layout_Title_TextView(Context context) {
        this(context, null);
    }

    public Layout_Title_TextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Layout_Title_TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read against the TitleTextView styleable with AppBaseTheme as fallback
        // style. The typed array is recycled once values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleTextView, defStyleAttr, R.style.AppBaseTheme);
        // Null when the attribute is unset, which sends the setText overloads down their
        // plain-text branch.
        txt_title = typedArray.getString(0);
        title_Color = UIUtils.getColor(context, R.color.mts_blue);
        // Adds 3dp of extra spacing between lines, leaving the multiplier at 1.0.
        setLineSpacing(UIUtils.convertDip2Px(context, 3.0f), 1.0f);
        typedArray.recycle();
    }

    public String getTxt_title() {
        return txt_title;
    }

    public void setTxt_title(String txt_title) {
        this.txt_title = txt_title;
    }


    /**
     * With title "Name" and text "A" the view shows "Name\nA", and the colour span covers indexes
     * 0 to 4, the title only.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(txt_title)) {
            String message = txt_title + "\n" + text;
            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(new ForegroundColorSpan(title_Color), 0, txt_title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(spannableString);
        } else {
            super.setText(text);
        }
    }

    public void setText(String text, String defaultString) {
        if (!TextUtils.isEmpty(txt_title)) {
            // The default is applied only when a title exists. Without a title the raw text is
            // passed through unchanged, including when empty.
            String str = TextUtils.isEmpty(text) ? defaultString : text;
            String message = txt_title + "\n" + str;
            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(new ForegroundColorSpan(title_Color), 0, txt_title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(spannableString);
        } else {
            super.setText(text);
        }
    }

    /**
     * Defaults to link styling on the third part.
     */
    public void setText(String first, String second, String third) {
        setText(first, second, third, true);
    }

    public void setText(String first, String second, String third, boolean isUnderLine) {
        first = TextUtils.isEmpty(first) ? "无" : first;
        second = TextUtils.isEmpty(second) ? "无" : second;
        // The literal string "null" is also treated as absent for the third part.
        third = (TextUtils.isEmpty(third) || third.equals("null")) ? "" : third;
        String message = first + "\n" + second + "\n" + third;
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ForegroundColorSpan(title_Color), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isUnderLine) {
            // The span covers the last third.length() characters. For "A", "B", "12" the message
            // "A\nB\n12" has length 6, so indexes 4 to 6 get link styling. An empty third gives a
            // zero-length span.
            spannableString.setSpan(new URLSpan(""), message.length() - third.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(title_Color), message.length() - third.length(), message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A SpannableString is not a String, so this resolves to TextView's CharSequence setText
        // rather than the overloads here, keeping the spans intact.
        setText(spannableString);
    }
}
