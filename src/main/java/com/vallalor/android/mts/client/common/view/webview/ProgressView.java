package com.vallalor.android.mts.client.common.view.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin loading bar: a strip as wide as the progress (0 to 100) of the view's width.
 */
public class ProgressView extends View {
    private Paint paint = new Paint();
    private int progress;

    public ProgressView(Context context) {
        super(context);
        paint.setColor(0xff0097ff);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
