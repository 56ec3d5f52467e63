package com.vallalor.views.edittext.limit;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * EditText_Limit that also refuses emoji and other symbol characters unless rich text is
 * allowed.
 */
public class EditText_Limit_Rich extends EditText_Limit {
    private boolean richText;

    public EditText_Limit_Rich(Context context) {
        super(context);
    }

    public EditText_Limit_Rich(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect at the next init.
     */
    public void setRichText(boolean richText) {
        this.richText = richText;
    }

    @Override
    protected InputFilter[] getInputFilters(int maxLength) {
        if (richText) {
            return super.getInputFilters(maxLength);
        }
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    int type = Character.getType(c);
                    if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                        kept.append(c);
                    }
                }
                return kept.length() == end - start ? null : kept;
            }
        }};
    }
}
