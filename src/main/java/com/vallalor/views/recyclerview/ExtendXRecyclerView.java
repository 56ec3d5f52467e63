package com.vallalor.views.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An XRecyclerView with a tip over it for an empty or failed load; the list stays under the tip,
 * so it can still be pulled to refresh.
 */
public class ExtendXRecyclerView extends FrameLayout {
    private XRecyclerView recyclerView;
    private TextView txvTip;

    public ExtendXRecyclerView(Context context) {
        this(context, null);
    }

    public ExtendXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new XRecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        txvTip = new TextView(context);
        txvTip.setTextColor(Color.GRAY);
        txvTip.setVisibility(View.GONE);
        addView(txvTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void onShowEmptyView() {
        txvTip.setText("暂无数据");
        txvTip.setVisibility(View.VISIBLE);
    }

    public void onShowFailureView() {
        txvTip.setText("加载失败，下拉刷新重试");
        txvTip.setVisibility(View.VISIBLE);
    }

    public void onShowSuccessView() {
        txvTip.setVisibility(View.GONE);
    }
}
