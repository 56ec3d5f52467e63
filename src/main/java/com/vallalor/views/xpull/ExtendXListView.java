package com.vallalor.views.xpull;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * XListView that can show a tip row when a load brings nothing or fails.
 */
public class ExtendXListView extends XListView {
    private XFooterView tip;
    private boolean emptyViewEnable;

    public ExtendXListView(Context context) {
        this(context, null);
    }

    public ExtendXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tip = new XFooterView(context);
        tip.show(false);
        addFooterView(tip, null, false);
    }

    /**
     * Turns the tip row on or off.
     */
    public void setEmptyView(boolean enable) {
        emptyViewEnable = enable;
        if (!enable) {
            tip.show(false);
        }
    }

    /**
     * A load came back with list: an empty result, other than a further page, shows the empty
     * tip; anything else hides the tip.
     */
    public void stopRefreshSuccess(List<?> list) {
        boolean empty = (list == null || list.isEmpty()) && !isLoadingMore();
        tip.setHint("暂无数据");
        tip.show(emptyViewEnable && empty);
    }

    /**
     * A load failed: the failure tip shows while the list has no rows.
     */
    public void stopRefreshFailure() {
        tip.setHint("加载失败，下拉刷新重试");
        tip.show(emptyViewEnable && getDataCount() == 0);
    }
}
