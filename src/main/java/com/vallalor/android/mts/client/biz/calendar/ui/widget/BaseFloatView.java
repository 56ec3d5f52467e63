/*
 * Hosts a subclass-supplied view in its own system window that floats over other content, can be
 * dragged by touch and reports double taps. The constructor runs init, which reads the screen
 * size, builds the window parameters, inflates and binds the view through createView, adds it to
 * the window manager and then hides it. Touch handling is the core: ACTION_DOWN records the window
 * and finger origin, ACTION_MOVE shifts the window by the finger's offset, and ACTION_UP counts
 * lifts and posts a delayed check on the main-looper handler that calls onDoubleClick when exactly
 * two lifts fell within getTouchInterval. destroy cancels pending checks, unbinds the views, hides
 * the view and removes the window.
 */
package com.vallalor.android.mts.client.biz.calendar.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseFloatView extends FrameLayout {
    /**
     * Milliseconds passed to postDelayed; a second lift has to come within this time of the first
     * to count as a double click.
     */
    private final static int TOUCH_INTERVAL = 300; // 触摸时间间隔

    protected Context mContext;
    protected WindowManager.LayoutParams mWmParams;
    protected WindowManager mWindowManager;
    protected View mView;

    private Unbinder mUnbinder;
    private int mScreenWidth;
    private int mScreenHeight;

    // 默认初始坐标
    private int initialX;
    private int initialY;

    /**
     * Raw screen touch point at ACTION_DOWN, paired with the window position saved in initialX and
     * initialY; each ACTION_MOVE adds the finger's offset from this point to that saved position.
     */
    private float initialTouchX;
    private float initialTouchY;

    private boolean mDraging;// 是否是拖动事件
    private long mLastTouchTime = 0;
    /**
     * ACTION_UP events since the last reset; the delayed runnable compares it to 2 and then sets
     * it back to 0.
     */
    private AtomicInteger mTouchCount = new AtomicInteger(0);
    /**
     * The one pending double-click check; removeCallback cancels it before a new one is posted.
     */
    private Runnable mRun = null;
    private Handler mMainHandler;

    public BaseFloatView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * init
     *
     * @param context
     */
    private void init(Context context) {
        // Runs from the base constructor, so createView and getAnimationId execute before any
        // subclass constructor body or field initializer; fields a subclass sets in its own
        // constructor are still null or default here.
        mContext = context;
        mMainHandler = new Handler(context.getMainLooper());
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        // Assigned only here, so updateWindowSize uses the screen size captured at construction.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        mWmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the window underneath while touches
        // on this window still arrive.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        if (getAnimationId() != 0) {
            mWmParams.windowAnimations = getAnimationId();
        }

        // Gravity centers the window horizontally, so x is an offset from the center; y places it
        // a sixteenth of the screen down, e.g. 120 px on a 1920 px tall screen.
        mWmParams.y = mScreenHeight / 16;
        mWmParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        mWmParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        View floatView = createView(context);
        // Binds the subclass's annotated fields on this object to views inside floatView before
        // any subclass code can use them.
        mUnbinder = ButterKnife.bind(this, floatView);
        refreshMeasure(floatView);

        addView(floatView);
        // The window is attached at once and hidden on the next line, so show only has to change
        // visibility.
        mWindowManager.addView(this, mWmParams);

        hide();
    }

    /**
     * refreshMeasure
     * 这儿要注意，在调用measure()方法之前，一定要确保组件本身的代码已经写完，这样才能保证测量的正确性。布局也是如此。
     *
     * @param floatView
     */
    private void refreshMeasure(View floatView) {
        // UNSPECIFIED lets the view report its natural size with no parent limit; the 0 size is
        // ignored in this mode.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        floatView.measure(w, h);
    }

    /**
     * 填充视图
     *
     * @param layoutId
     * @return
     */
    protected View inflater(int layoutId) {
        // With a null root the layout root's own LayoutParams are not applied; the result is also
        // kept in mView, which is the view onDoubleClick receives.
        mView = LayoutInflater.from(mContext).inflate(layoutId, null);
        return mView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true for ACTION_DOWN is what makes the view receive the following MOVE and UP
        // events; other actions fall to default and are not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 用户按下动作
                initialX = mWmParams.x;
                initialY = mWmParams.y;

                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP: // 用户手指松开动作
                final long now = System.currentTimeMillis();
                // A copy is taken because the framework may reuse the original event after this
                // method returns, while the runnable reads it later.
                final MotionEvent upEvent = MotionEvent.obtain(event);
                mLastTouchTime = now;

                mTouchCount.incrementAndGet();

                // Cancels the earlier check so only the latest lift's check runs. With the 300 ms
                // interval, lifts at 0 and 200 ms make the count 2, the first check is cancelled,
                // and the second runs at 500 ms and calls onDoubleClick; one lift leaves count 1
                // and three quick lifts leave count 3, and both reset without a call.
                removeCallback();
                // 在间隔时间内没有新的抬起动作时，统计点击次数判断是否双击
                mRun = new Runnable() {
                    @Override
                    public void run() {
                        // Skips both the callback and the reset if a newer lift happened after
                        // this check was posted.
                        if (now == mLastTouchTime) {
                            if (mTouchCount.get() == 2) {
                                onDoubleClick(mView, upEvent);
                            }
                            mTouchCount.set(0);// Reset
                        }
                    }
                };

                mMainHandler.postDelayed(mRun, getTouchInterval());
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are screen-based, so the offset is not affected by the window
                // moving under the finger; e.g. down at raw x 500 with window x 0, then a move to
                // 560 gives window x 60.
                int x = (int) (event.getRawX() - initialTouchX);
                int y = (int) (event.getRawY() - initialTouchY);

                mWmParams.x = initialX + x;
                mWmParams.y = initialY + y;

                mWindowManager.updateViewLayout(this, mWmParams);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 显示
     */
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新窗口宽度
     */
    public void updateWindowSize() {

        // The multiply happens before the integer divide, so a 1080 px wide screen gives 864; the
        // height stays wrap-content.
        mWmParams.width=mScreenWidth*4/5;
        mWindowManager.updateViewLayout(this, mWmParams);

    }

    /**
     * 移除 View
     */
    private void removeFloatView() {
        try {
            // Any exception from removal is printed and not rethrown.
            mWindowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 销毁
     */
    public void destroy() {
        try {
            // A second unbind throws IllegalStateException from the binder; the empty catch
            // swallows it so hide and removal still run.
            if (mUnbinder != null) {
                mUnbinder.unbind();
            }
            if (mMainHandler != null) {
                // A null token removes every pending callback and message, including a queued
                // double-click check.
                mMainHandler.removeCallbacksAndMessages(null);
                mMainHandler = null;
            }
        } catch (Exception ex) {
        }
        hide();

        removeFloatView();
    }

    /**
     * 清除
     */
    public void removeCallback() {
        if (null != mRun) {
            mMainHandler.removeCallbacks(mRun);
            mRun = null;
        }
    }

    /**
     * 返回视图
     *
     * @return
     */
    protected abstract View createView(Context context);

    /**
     * 获取动画id
     *
     * @return
     */
    protected abstract int getAnimationId();

    /**
     * 双击事件
     *
     * @param view
     * @param event
     */
    public abstract void onDoubleClick(View view, MotionEvent event);

    /**
     * 初始化数据
     */
    protected abstract void intData();

    /**
     * Subclasses can override this to widen or narrow the double-click window.
     */
    protected int getTouchInterval() {
        return TOUCH_INTERVAL;
    }
}
