/*
 * Shows a titled single-line input row between a top and a bottom divider, and can switch between
 * typing and a tap-to-pick mode. The constructor reads the title from the TitleTextView styleable,
 * inflates the row, then applies the title, so setters that touch the child views work only after
 * construction. Pick mode starts with setClickable(false), which disables the EditText and raises
 * the clickable flag. From then on onInterceptTouchEvent takes each touch, and onTouchEvent
 * reports each ACTION_DOWN to the OnViewClickListener.
 */
package com.vallalor.android.mts.client.biz.plan.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.custom.base.BaseLayout_TitleView;

public class Layout_InputNum_View extends BaseLayout_TitleView {

    TextView tvtTitle, tvt_pick;
    EditText edt_content;
    View bottomDividerView;
    boolean visible = true;
    boolean clickable = false;
    String txt_title;

    private OnViewClickListener mOnViewClickListener;

    public Layout_InputNum_View(Context context) {
        this(context, null);
    }

    public interface OnViewClickListener {
        void onClick(View view);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.mOnViewClickListener = onViewClickListener;
    }

    /**
     * Order matters: init must read the title before addView creates tvtTitle, and initData needs
     * both to have run.
     */
    public Layout_InputNum_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        addView(context);
        initData();
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TitleTextView);
        // Index 0 is the first attribute of the TitleTextView styleable; when it is absent the
        // result is null, which setTitle shows as empty text.
        txt_title = typedArray.getString(0);
        typedArray.recycle();
    }

    private void initData() {
        setTitle(txt_title);
    }

    private void addView(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the XML root's layout_ attributes are not applied; the row
        // is then placed between two dividers, top divider first.
        View view = mInflater.inflate(R.layout.layout_picktitle_textview, null);
        tvtTitle = (TextView) view.findViewById(R.id.tvt_title);
        edt_content = (EditText) view.findViewById(R.id.edt_content);
        tvt_pick = (TextView) view.findViewById(R.id.tvt_pick);
        addView(createDividerView(context));
        addView(view);
        bottomDividerView = createDividerView(context);
        addView(bottomDividerView);
    }

    // When the input is not editable, the whole view intercepts touches and reports them as a click
    @Override
    public void setClickable(boolean clickable1) {
        edt_content.setFocusable(clickable1);
        edt_content.setClickable(clickable1);
        // The flag is the inverse of the argument, so setClickable(true) re-enables typing and
        // turns interception off again.
        clickable = !clickable1;
    }

    public void setEditTextDigits() {
        // Limits typed characters to 0-9, so signs and decimal points are rejected; this replaces
        // whatever key listener the EditText had.
        edt_content.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }

    public void setTitle(String title) {
        tvtTitle.setText(title);
    }

    public void setText(String txt) {
        edt_content.setText(txt);
    }

    public void setRightArrowVisible(boolean visible) {
        tvt_pick.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setMaxLength(int maxLength) {
        InputFilter[] filter = {new InputFilter.LengthFilter(maxLength)};
        // Replaces the whole filter array, so any earlier filter is dropped; for example
        // setMaxLength(11) then blocks a twelfth character.
        edt_content.setFilters(filter);
    }

    public void setBottomDividerVisible(boolean visible) {
        bottomDividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleColor(int color) {
        tvtTitle.setTextColor(color);
    }

    public String getText() {
        // Never returns null: an empty field gives an empty string, and other text is trimmed, so
        // "  12 " becomes "12".
        return edt_content != null && !TextUtils.isEmpty(edt_content.getText()) ? edt_content.getText().toString().trim() : "";
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return clickable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN fires the listener and consumes the event; the MOVE and UP events of
        // the same gesture then go to the else branch.
        if (clickable && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mOnViewClickListener != null)
                mOnViewClickListener.onClick(Layout_InputNum_View.this);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
