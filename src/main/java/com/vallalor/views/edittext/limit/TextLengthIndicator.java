package com.vallalor.views.edittext.limit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows how much of a limited field is used, as "typed/max".
 */
public class TextLengthIndicator extends TextView {

    public TextLengthIndicator(Context context) {
        super(context);
    }

    public TextLengthIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLength(int length, int maxLength) {
        setText(length + "/" + maxLength);
    }
}
