/*
 * An InputFilter that limits amount entry to digits and one decimal point, with a cap on digits
 * before the point and at most two after it. Android passes each edit as source text replacing
 * dest[dstart, dend). An empty return rejects the typed text. Returning the replaced slice of dest
 * leaves the field unchanged, and for a plain insertion, where dstart equals dend, the final
 * return is just the typed text.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items.base;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 金额管理器,即过滤器
 */
public class CashierInputFilter implements InputFilter {

    private final int MAX_VALUE = Integer.MAX_VALUE;

    private final int POINTER_AFTER_LENGTH = 2;

    /**
     * The default allows 9 integer digits; the one-argument constructor recomputes it.
     */
    private int POINTER_BEFORE_LENGTH = 9;

    private final String POINTER = ".";

    private static final String ZERO = "0";

    /**
     * matches() must cover the whole source, so any character other than a digit or a point
     * rejects the edit.
     */
    private Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    public CashierInputFilter() {
        super();
    }

    /**
     * 设置金额输入框的最大长度
     */
    public CashierInputFilter(int _maxLength) {
        // Reserves two decimal places and one point. For example, a max length of 12 gives 12 - 2
        // - 1 = 9 integer digits.
        POINTER_BEFORE_LENGTH = _maxLength - POINTER_AFTER_LENGTH - 1;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        String _source = source.toString();
        String _dest = dest.toString();
        CharSequence inputText = "";

        // An empty source is a deletion, and returning "" lets it go through unchanged.
        if (TextUtils.isEmpty(_source)) {
            return inputText;
        }
        Matcher matcher = this.mPattern.matcher(source);
        // 已经存在小数点的情况下，只能输入数字
        if (_dest.contains(POINTER)) {
            if (!matcher.matches()) {
                return inputText;
            } else {
                if (POINTER.equals(_source)) {  //只能输入一个小数点
                    return inputText;
                }
                int index = _dest.indexOf(POINTER);
                // length counts how far the edit ends past the point. With "12.34" and the cursor
                // at the end, 5 - 2 = 3, which is more than 2, so the insertion is dropped.
                int length = dend - index;
                // The integer part is full and the cursor sits just before the point, so no more
                // integer digits are allowed.
                if (dstart == POINTER_BEFORE_LENGTH && index == POINTER_BEFORE_LENGTH) {
                    return dest.subSequence(dstart, dend);
                } else if (length > POINTER_AFTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return inputText;
            } else {
                // Once the integer part is full, only text that contains a point can be added at
                // that position.
                if (dstart == POINTER_BEFORE_LENGTH) {
                    if (_source.contains(POINTER)) {  //此逻辑表示输入字符串最大长度减去1个字符
                        return dest.subSequence(dstart, dend) + _source;
                    }
                    return dest.subSequence(dstart, dend);
                } else if (ZERO.equals(source) && TextUtils.isEmpty(_dest)) {
                    return ZERO;
                }
            }
        }
        return dest.subSequence(dstart, dend) + _source;
    }

}
