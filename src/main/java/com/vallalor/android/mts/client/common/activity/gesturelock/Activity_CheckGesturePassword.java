package com.vallalor.android.mts.client.common.activity.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码校验：画对则 RESULT_OK 返回，按返回键则 RESULT_CANCELED（主页随之退出）。
 */
public class Activity_CheckGesturePassword extends BaseLogicActivity {

    private TextView txv_tip;
    private PatternView patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        txv_tip = new TextView(this);
        txv_tip.setGravity(Gravity.CENTER);
        txv_tip.setTextSize(18);
        txv_tip.setPadding(0, 120, 0, 60);
        txv_tip.setText("请绘制手势密码");
        patternView = new PatternView(this);
        layout.addView(txv_tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(patternView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void onPatternDetected(List<Integer> cells) {
        if (cells.size() < 4) {
            txv_tip.setText("至少连接4个点，请重试");
        } else if (getDefaultApplication().getLockPatternUtils().checkPattern(cells)) {
            setResult(RESULT_OK);
            finish();
            return;
        } else {
            txv_tip.setText("手势密码错误，请重试");
        }
        txv_tip.setTextColor(Color.RED);
        patternView.clear();
    }

    /**
     * 3x3 的手势点阵
     */
    private class PatternView extends View {
        private final List<Integer> cells = new ArrayList<Integer>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float touchX = -1, touchY = -1;

        PatternView(Context context) {
            super(context);
            paint.setStrokeWidth(6);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width);
        }

        private float center(int index) {
            return getWidth() / 6f * (2 * index + 1);
        }

        void clear() {
            cells.clear();
            touchX = touchY = -1;
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clear();
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    touchY = event.getY();
                    float radius = getWidth() / 12f;
                    for (int i = 0; i < 9; i++) {
                        float dx = touchX - center(i % 3), dy = touchY - center(i / 3);
                        if (dx * dx + dy * dy < radius * radius && !cells.contains(i)) {
                            cells.add(i);
                        }
                    }
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    touchX = touchY = -1;
                    invalidate();
                    onPatternDetected(new ArrayList<Integer>(cells));
                    return true;
            }
            return super.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = getWidth() / 16f;
            for (int i = 0; i < 9; i++) {
                paint.setStyle(cells.contains(i) ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(cells.contains(i) ? 0xFF3A8EE6 : Color.GRAY);
                canvas.drawCircle(center(i % 3), center(i / 3), radius, paint);
            }
            paint.setColor(0xFF3A8EE6);
            for (int i = 1; i < cells.size(); i++) {
                int a = cells.get(i - 1), b = cells.get(i);
                canvas.drawLine(center(a % 3), center(a / 3), center(b % 3), center(b / 3), paint);
            }
            if (!cells.isEmpty() && touchX >= 0) {
                int last = cells.get(cells.size() - 1);
                canvas.drawLine(center(last % 3), center(last / 3), touchX, touchY, paint);
            }
        }
    }
}
