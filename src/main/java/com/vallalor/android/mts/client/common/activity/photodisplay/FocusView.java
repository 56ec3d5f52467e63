package com.vallalor.android.mts.client.common.activity.photodisplay;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 拍照时在触点处画的对焦圈：对焦中白色，成功绿色，失败红色，结果显示一秒后隐藏。
 */
public class FocusView extends View {

    private static final int HIDE_DELAY = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler;
    private float x, y;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    private FocusView(Activity activity, Handler handler) {
        super(activity);
        this.handler = handler;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        setVisibility(GONE);
    }

    /**
     * 创建并加入到页面最上层
     */
    public static FocusView getInstance(Activity activity, Handler handler) {
        FocusView view = new FocusView(activity, handler);
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void onFocusing(float x, float y) {
        this.x = x;
        this.y = y;
        handler.removeCallbacks(hideRunnable);
        paint.setColor(Color.WHITE);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void onFocusSuccessed() {
        showResult(Color.GREEN);
    }

    public void onFocusFailed() {
        showResult(Color.RED);
    }

    private void showResult(int color) {
        paint.setColor(color);
        invalidate();
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    public void removeFocusView() {
        handler.removeCallbacks(hideRunnable);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(x, y, getWidth() / 10f, paint);
    }
}
