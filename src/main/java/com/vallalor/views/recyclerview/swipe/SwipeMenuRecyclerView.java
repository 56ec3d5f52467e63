package com.vallalor.views.recyclerview.swipe;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallalor.views.recyclerview.swipe.touch.OnItemMoveListener;

/**
 * RecyclerView whose rows drag to a new place after a long press (reported to
 * OnItemMoveListener) and swipe left to show a menu (reported to OnSwipeMenuItemClickListener).
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    /**
     * The default menu: one red delete entry.
     */
    private static final SwipeMenuCreator DELETE_MENU = new SwipeMenuCreator() {
        @Override
        public View onCreateMenu(Context context) {
            TextView menu = new TextView(context);
            menu.setText("删除");
            menu.setTextColor(Color.WHITE);
            menu.setBackgroundColor(Color.RED);
            menu.setGravity(Gravity.CENTER);
            menu.setWidth((int) (80 * context.getResources().getDisplayMetrics().density));
            return menu;
        }
    };

    private SwipeMenuCreator swipeMenuCreator;
    private OnSwipeMenuItemClickListener swipeMenuItemClickListener;
    private OnItemMoveListener onItemMoveListener;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A vertical list (unless a layout manager is set), long-press dragging, and the delete menu.
     */
    public void initSMRDefaultConfig(Context context) {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        swipeMenuCreator = DELETE_MENU;
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                return makeMovementFlags(onItemMoveListener == null ? 0 : ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                return onItemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
                onItemMoveListener.onItemDismiss(viewHolder.getAdapterPosition());
            }

            @Override
            public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (onItemMoveListener != null) {
                    onItemMoveListener.onItemRelease(viewHolder.getAdapterPosition());
                }
            }
        }).attachToRecyclerView(this);
    }

    /**
     * null leaves the rows without a menu.
     */
    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.swipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        swipeMenuItemClickListener = listener;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        onItemMoveListener = listener;
    }

    /**
     * Puts contentView over a menu from the creator, or returns it as it is without a creator.
     */
    View wrapWithMenu(View contentView) {
        if (swipeMenuCreator == null) {
            return contentView;
        }
        final SwipeMenuLayout layout = new SwipeMenuLayout(getContext(), contentView,
                swipeMenuCreator.onCreateMenu(getContext()));
        layout.menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onItemClick(layout, getChildAdapterPosition(layout), 0, -1);
                }
            }
        });
        return layout;
    }

    /**
     * Makes the view shown behind a row.
     */
    public interface SwipeMenuCreator {
        View onCreateMenu(Context context);
    }

    /**
     * A row with its menu behind its right edge; a horizontal drag slides the row to show it.
     */
    static class SwipeMenuLayout extends FrameLayout implements Closeable {
        final View content;
        final View menu;
        private final int touchSlop;
        private float downX, downY, startX;
        private boolean dragging;

        SwipeMenuLayout(Context context, View content, View menu) {
            super(context);
            this.content = content;
            this.menu = menu;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, height));
            menu.setVisibility(INVISIBLE);
            addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return track(ev) || super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!track(ev)) {
                super.onTouchEvent(ev);
            }
            return true;
        }

        private boolean track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    startX = content.getTranslationX();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - downX;
                    if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        menu.setVisibility(VISIBLE);
                    }
                    if (dragging) {
                        content.setTranslationX(Math.max(-menu.getWidth(), Math.min(0, startX + dx)));
                    }
                    return dragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        return false;
                    }
                    dragging = false;
                    // Opens when dragged past half the menu, closes otherwise.
                    if (content.getTranslationX() < -menu.getWidth() / 2f) {
                        content.animate().translationX(-menu.getWidth());
                    } else {
                        smoothCloseMenu();
                    }
                    return true;
            }
            return false;
        }

        @Override
        public void smoothCloseMenu() {
            content.animate().translationX(0);
            menu.setVisibility(INVISIBLE);
        }
    }
}
