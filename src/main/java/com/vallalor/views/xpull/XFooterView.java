package com.vallalor.views.xpull;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A one-line list footer that collapses to no height when hidden: the load-more row and the
 * empty or failure tip of the pull views.
 */
public class XFooterView extends LinearLayout {
    private final TextView txvHint;

    public XFooterView(Context context) {
        super(context);
        txvHint = new TextView(context);
        txvHint.setTextColor(Color.GRAY);
        txvHint.setGravity(Gravity.CENTER);
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        txvHint.setPadding(0, padding, 0, padding);
        addView(txvHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHint(String hint) {
        txvHint.setText(hint);
    }

    public void show(boolean show) {
        txvHint.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
