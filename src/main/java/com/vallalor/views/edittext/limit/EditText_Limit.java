package com.vallalor.views.edittext.limit;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that takes at most a set number of characters and shows the count on a
 * TextLengthIndicator beside it.
 */
public class EditText_Limit extends EditText {
    private int maxLength;
    private TextLengthIndicator indicator;
    private boolean watching;

    public EditText_Limit(Context context) {
        super(context);
    }

    public EditText_Limit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caps the text at maxLength (input past it is refused, longer text set later is cut) and
     * keeps indicator showing "typed/maxLength". Can be called again to change the cap.
     */
    public void init(int maxLength, TextLengthIndicator indicator) {
        this.maxLength = maxLength;
        this.indicator = indicator;
        setFilters(getInputFilters(maxLength));
        if (!watching) {
            watching = true;
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateIndicator();
                }
            });
        }
        if (length() > maxLength) {
            setText(getText().subSequence(0, maxLength));
        }
        updateIndicator();
    }

    protected InputFilter[] getInputFilters(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }

    private void updateIndicator() {
        if (indicator != null) {
            indicator.setLength(length(), maxLength);
        }
    }

    public int getEditTextMaxLength() {
        return maxLength;
    }
}
