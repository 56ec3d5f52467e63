package com.vallalor.views.edittext.cursor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose cursor always sits after the last character.
 */
public class EditText_RightCursor extends EditText {

    public EditText_RightCursor(Context context) {
        super(context);
    }

    public EditText_RightCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (getText() != null && (selStart != length() || selEnd != length())) {
            setSelection(length());
        }
    }
}
