/*
 * A ListView that watches each drag for a mostly sideways move over a row and reports it once to a
 * listener, with the row's view, position, adapter id and a left or right direction. onTouchEvent
 * stores the latest move point and then hands the event on. Until a swipe is found, checkSlide
 * looks for one. After that, sliding reports it and the event is turned into a cancel before the
 * list handles it. The isSliding and isResponsed flags carry state from one event to the next, and
 * sliding clears them on ACTION_UP.
 */
package com.vallalor.android.mts.client.common.view.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 左右滑动手势识别
 *
 */
public class TouchListView extends ListView {
    private TriggerListener tl;

    private final float leftOffset = 1 / 3f;
    private final float rightOffset = 2 / 3f;

    private View touchedView;
    private long id;
    private int position;

    /**
     * Recorded on ACTION_DOWN; both checkSlide and sliding measure distance from this point.
     */
    private float sx; //start x
    private float sy; //start y

    private float mx;//move x
    private float my;//move y
    private float fx;//finish x

    /**
     * Both limits are compared directly with MotionEvent pixel coordinates. A drag must pass 20
     * sideways while staying under 100 vertically.
     */
    private final float xRange = 20f;//水平方向触发范围
    private final float yRange = 100f;//垂直方向触发范围

    /**
     * Set by checkSlide once a row lies under the start point, and cleared with isResponsed on
     * ACTION_UP, so one drag gives at most one onTrigger call.
     */
    private boolean isSliding = false; // 识别为滑动手势
    private boolean isResponsed = false;// 滑动手势是否已经响应

    public TouchListView(Context context) {
        super(context);
    }


    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The move point is stored before the branch below, so checkSlide and sliding read the
        // same latest coordinates.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            mx = ev.getX();
            my = ev.getY();
        }
        if (isSliding) {// 滑动
            sliding(ev);
            // sliding has already read the real action. Rewriting it to ACTION_CANCEL makes
            // ListView drop its own press, scroll and click handling for the rest of the gesture.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        } else {// 检测是否可触发滑动
            checkSlide(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void checkSlide(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                sx = ev.getX();
                sy = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float diffXAxis = Math.abs(mx - sx);
                float diffYAxis = Math.abs(my - sy);
                // Example: start (100, 50) and move to (130, 80) give dx 30 > 20 and dy 30 < 100,
                // so the drag counts as sideways. A move to (110, 50) gives dx 10, and the code
                // keeps waiting.
                if (diffXAxis > xRange && diffYAxis < yRange) {// x方向滑动
                    position = pointToPosition((int) sx, (int) sy);
                    int first_position = getFirstVisiblePosition();
                    // getChildAt takes an index among the visible children, so the adapter
                    // position is shifted by the first visible one. With no row under the start
                    // point, the index is out of range, getChildAt returns null and no swipe
                    // starts.
                    touchedView = getChildAt(position - first_position);
                    if (touchedView != null) {
                        isSliding = true;
                        id = getAdapter().getItemId(position);
                        postInvalidate();
                    }

                }
                break;
        }
    }

    private void sliding(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float diffXAxis = mx - sx;

            // The move that set isSliding never reaches this method. Only the next move reports,
            // and later moves are ignored until ACTION_UP.
            if (!isResponsed) {
                isResponsed = true;
                int direction = TriggerListener.NONE;
                // NONE is sent only if that next move lands within 20 pixels of the start x. For
                // example, start x 100 and move x 70 give -30, which is LEFT.
                if (Math.abs(diffXAxis) >= xRange) {
                    if (diffXAxis > 0) {// 右滑
                        direction = TriggerListener.RIGHT;
                    } else if (diffXAxis < 0) {// 左滑
                        direction = TriggerListener.LEFT;
                    }
                }
                // The listener is optional; without one the swipe is still consumed.
                if (tl != null) {
                    tl.onTrigger(touchedView, direction, position, id);
                }
            }

        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            isResponsed = false;
            isSliding = false;
        }
    }


    public interface TriggerListener {
        int NONE = -1;
        int LEFT = 0;
        int RIGHT = 1;

        void onTrigger(View touchedView, int direction, int position, long id);
    }

    public void setTriggerListener(TriggerListener tl) {
        this.tl = tl;
    }
}
