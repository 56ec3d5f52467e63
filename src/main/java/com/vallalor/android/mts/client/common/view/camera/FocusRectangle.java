package com.vallalor.android.mts.client.common.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对焦框（居中的方框）：对焦中白色，成功绿色，失败红色，clear 后不显示。
 */
public class FocusRectangle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0;

    public FocusRectangle(Context context) {
        this(context, null);
    }

    public FocusRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    private void show(int color) {
        this.color = color;
        invalidate();
    }

    public void showStart() {
        show(Color.WHITE);
    }

    public void showSuccess() {
        show(Color.GREEN);
    }

    public void showFail() {
        show(Color.RED);
    }

    public void clear() {
        show(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (color != 0) {
            paint.setColor(color);
            float half = Math.min(Math.min(getWidth(), getHeight()) / 2f - 2, 40 * getResources().getDisplayMetrics().density);
            canvas.drawRect(getWidth() / 2f - half, getHeight() / 2f - half, getWidth() / 2f + half, getHeight() / 2f + half, paint);
        }
    }
}
