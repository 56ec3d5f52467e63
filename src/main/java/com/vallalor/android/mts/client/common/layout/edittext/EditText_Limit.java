/*
 * Wraps an EditText in a FrameLayout with a counter in its bottom-right corner that shows typed
 * length over the maximum. The maximum comes from attribute index 0 of the EditText_Limit
 * styleable, or 50 when the attribute is absent; a value of zero or less keeps the field default
 * of 20. A LengthFilter caps input at that maximum. A TextWatcher refreshes the counter after
 * every edit and passes the full text to an optional OnTextChangeListener. setLength changes the
 * filter and the counter together.
 */
package com.vallalor.android.mts.client.common.layout.edittext;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.utils.UIUtils;

public class EditText_Limit extends FrameLayout {
    private static final String TAG = "EditTextWordsLimit";
    public EditText edit;
    /**
     * This is the counter view; it is created in init.
     */
    TextView tv;
    private Integer wordsLen = 20;
    private OnTextChangeListener onTextChangeListener;

    public EditText_Limit(Context context) {
        this(context, null);
    }

    /**
     * This runs after full construction, replacing the filter and counter set up from attributes.
     */
    public EditText_Limit(Context context, int length) {
        this(context, null);
        setLength(length);
    }

    public void setIsShowLengthNumber(boolean isShow) {
        if (isShow) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    public EditText_Limit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditText_Limit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // If reading attributes or init throws, the exception goes to MTSUtils.write and
        // construction goes on, leaving any views not yet created null.
        try {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EditText_Limit);
            int len = ta.getInt(0, 50);
            // For example, a value of 0 or -5 keeps 20, while a missing attribute yields 50.
            if (len > 0) {
                wordsLen = len;
            }
            ta.recycle();
            init(context);
        } catch (Exception e) {
            MTSUtils.write(e);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init(Context context) {
        // This margin is the top padding and twice the bottom padding, leaving room for the
        // counter drawn over the bottom edge.
        final int edittext_margin = context.getResources().getDimensionPixelSize(R.dimen.edittext_margin);
        edit = new EditText(context);
        UIUtils.setEditTextCursorColor(edit, UIUtils.getColor(context, R.color.mts_blue));
        edit.setGravity(Gravity.TOP);
        // setBackground exists from API 16; older versions use setBackgroundDrawable. A null
        // background removes the default field underline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            edit.setBackground(null);
        } else {
            edit.setBackgroundDrawable(null);
        }
        tv = new TextView(context);
        // The filter captures wordsLen now; later changes to the field alone do not update it.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(wordsLen)});
        FrameLayout.LayoutParams edit_params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int padding = UIUtils.convertDip2Px(context, 2);
        edit.setPadding(padding, edittext_margin, padding, edittext_margin * 2);
        addView(edit, edit_params);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_3));

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textsize_3));
        tv.setTextColor(UIUtils.getColor(context, R.color.mts_blue));
        tv.setGravity(Gravity.CENTER);
        tv.setText("0/" + wordsLen);
        FrameLayout.LayoutParams tv_param = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The counter overlays the frame's bottom-right corner, with margins in raw pixels.
        tv_param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        tv_param.setMargins(0, 0, 4, 2);
        addView(tv, tv_param);
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText, so the counter stays in sync; 7
                // characters with a limit of 50 show "7/50".
                tv.setText(s.length() + "/"
                        + String.valueOf(wordsLen));
                if (onTextChangeListener != null) {
                    onTextChangeListener.change(s.toString());
                }
            }
        });
    }

    public void setEditTextBackground(int res) {
        edit.setBackgroundResource(res);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        edit.setEnabled(enabled);
        // Toggling focusable too keeps a disabled field from taking focus.
        edit.setFocusable(enabled);
    }


    public void setHint(String hint) {
        edit.setHint(hint);
    }

    public Integer getWordsLen() {
        return wordsLen;
    }

    /**
     * This changes only the field: the filter stays as it was, and the counter shows the new
     * maximum only after the next edit or setLength.
     */
    public void setWordsLen(Integer wordsLen) {
        this.wordsLen = wordsLen;
    }

    public String getText() {
        return edit.getText().toString();
    }

    /**
     * Both null and empty text clear the field.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            edit.setText(text);
        } else {
            edit.setText("");
        }
    }

    public void setInputType(int type) {
        edit.setInputType(type);
    }

    /**
     * For example, setLength(100) with 12 characters typed shows "12/100".
     */
    public void setLength(int length) {
        this.wordsLen = length;
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(wordsLen)});
        tv.setText(edit.getText().toString().length()
                + "/" + wordsLen);
    }

    public void setMaxHeight(int height) {
        edit.setMaxHeight(height);
    }

    public void setMaxLines(int line) {
        edit.setMaxLines(line);
    }

    public void setIsforbidEnter(boolean isforbidEnter) {
        // With true, Enter no longer inserts a newline.
        edit.setSingleLine(isforbidEnter);
    }

    public void setTextSize(float size) {
        // The plain float overload is in sp, unlike the pixel size set in init.
        edit.setTextSize(size);
    }

    public void setHideEnter(boolean isHide) {
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void setMinLines(int line) {
        edit.setMinLines(line);
    }

    public void setGravity(int gravity) {
        edit.setGravity(gravity);
    }
}
