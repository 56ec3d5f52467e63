package com.vallalor.views.xpull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with pull to refresh above the content given to setView.
 */
public class XScrollView extends ScrollView {
    private LinearLayout layout;
    private XHeaderView header;
    private IXScrollViewListener listener;
    private boolean pullRefreshEnable = true;
    private float lastY = -1;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        header = new XHeaderView(context);
        layout.addView(header);
        addView(layout);
    }

    public void setView(View content) {
        layout.addView(content);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        pullRefreshEnable = mode != Mode.DISABLED;
    }

    public void setRefreshTime(String time) {
        header.setTime(time);
    }

    public void stopRefresh() {
        header.stopRefresh();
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
                if (pullRefreshEnable && getScrollY() == 0 && (header.getVisibleHeight() > 0 || dy > 0)) {
                    header.pull(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (header.getVisibleHeight() > 0 && header.release() && listener != null) {
                    listener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
