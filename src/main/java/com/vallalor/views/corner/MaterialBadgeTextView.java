package com.vallalor.views.corner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Red round badge with a count in white; in highlight mode a small dot without text.
 */
public class MaterialBadgeTextView extends TextView {

    public MaterialBadgeTextView(Context context) {
        this(context, null);
    }

    public MaterialBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(dp(10));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(18));
        setMinHeight(dp(18));
        setPadding(dp(4), 0, dp(4), 0);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Turns the badge into an 8 dp dot without text.
     */
    public void setHighLightMode() {
        setText("");
        setPadding(0, 0, 0, 0);
        setMinWidth(0);
        setMinHeight(0);
        setMinimumWidth(0);
        setMinimumHeight(0);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = dp(8);
            lp.height = dp(8);
            setLayoutParams(lp);
        }
    }
}
