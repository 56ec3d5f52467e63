package com.vallalor.views.xpull;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh header shared by the pull views: its visible height follows the finger, and a
 * pull past the refresh height starts a refresh on release.
 */
public class XHeaderView extends LinearLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    /**
     * The header opens by the finger's travel divided by this, so pulling feels heavy.
     */
    private static final float PULL_RATIO = 1.8f;

    private final LinearLayout content;
    private final TextView txvHint;
    private final TextView txvTime;
    private final int refreshHeight;
    private int state = STATE_NORMAL;
    private float pullRemainder;

    public XHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        txvHint = new TextView(context);
        txvHint.setTextColor(Color.GRAY);
        txvTime = new TextView(context);
        txvTime.setTextColor(Color.GRAY);
        txvTime.setVisibility(View.GONE);
        content.addView(txvHint);
        content.addView(txvTime);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    public int getVisibleHeight() {
        return content.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.height = Math.max(0, height);
        content.setLayoutParams(lp);
    }

    private void setState(int state) {
        this.state = state;
        txvHint.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_READY ? "松开刷新数据" : "下拉刷新");
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /**
     * Opens the header by a finger move of dy pixels (negative closes it).
     */
    public void pull(float dy) {
        float target = getVisibleHeight() + pullRemainder + dy / PULL_RATIO;
        int height = (int) target;
        pullRemainder = target - height;
        setVisibleHeight(height);
        if (state != STATE_REFRESHING) {
            setState(getVisibleHeight() > refreshHeight ? STATE_READY : STATE_NORMAL);
        }
    }

    /**
     * Ends a pull. Returns true when the pull went past the refresh height, which starts a
     * refresh; otherwise the header closes (or stays at its refresh height while refreshing).
     */
    public boolean release() {
        if (state == STATE_READY) {
            startRefresh();
            return true;
        }
        setVisibleHeight(state == STATE_REFRESHING ? refreshHeight : 0);
        return false;
    }

    public void startRefresh() {
        setState(STATE_REFRESHING);
        setVisibleHeight(refreshHeight);
    }

    public void stopRefresh() {
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }

    public void setTime(String time) {
        txvTime.setText("最近更新: " + time);
        txvTime.setVisibility(View.VISIBLE);
    }
}
