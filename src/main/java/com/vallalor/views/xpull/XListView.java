package com.vallalor.views.xpull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with pull to refresh (a header above the first row, so list positions are one ahead
 * of the adapter's) and load more (a footer that loads on a tap, or when a scroll stops on the
 * last row), both reported to IXListViewListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private XHeaderView header;
    private XFooterView footer;
    private boolean footerAdded;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoLoadEnable = true;
    private boolean loadingMore;
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new XHeaderView(context);
        addHeaderView(header, null, false);
        footer = new XFooterView(context);
        footer.setHint("点击加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after any footers the caller added before the adapter.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * DISABLED turns off both, REFRESH keeps only the pull, BOTH offers load more too.
     */
    public void setMode(Mode mode) {
        setPullRefreshEnable(mode != Mode.DISABLED);
        setPullLoadEnable(mode == Mode.BOTH);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.show(enable);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        header.setTime(time);
    }

    /**
     * Opens the header and reports a refresh, as a full pull would.
     */
    public void autoRefresh() {
        if (!pullRefreshEnable) {
            return;
        }
        header.startRefresh();
        setSelection(0);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        header.stopRefresh();
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setHint("点击加载更多");
    }

    protected boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Rows of the caller's adapter, without the header and footers.
     */
    protected int getDataCount() {
        ListAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadingMore || header.isRefreshing()) {
            return;
        }
        loadingMore = true;
        footer.setHint("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || dy > 0)) {
                    header.pull(dy);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (header.getVisibleHeight() > 0) {
                    boolean refresh = header.release();
                    if (refresh && listener != null) {
                        listener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
