/*
 * Produces numbered map markers for the Baidu map SDK. The constructor decodes three marker
 * drawables once, records their sizes and sets up two shared paints. Each create call then draws
 * the chosen marker into a fresh ARGB_8888 bitmap of the recorded size. It writes the number on
 * top in white bold text and wraps the result as a BitmapDescriptor. A new bitmap is allocated on
 * every call.
 */
package com.vallalor.android.mts.client.biz.line.ui.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.UIUtils;

public class BitmapUtil {

    Bitmap markerRed;
    Bitmap markerBlue;
    Bitmap markerGray;
    /**
     * Sizes are read once here and reused as both bitmap size and draw rectangles for every
     * marker.
     */
    private final int widthRed;
    private final int heightRed;
    private final int widthBlue;
    private final int heightBlue;
    private final int widthGray;
    private final int heightGray;
    private Paint bitmapPaint;
    private Paint textPaint;

    public BitmapUtil(Activity context) {
        markerRed = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_need_inspection_point_red);
        markerBlue = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_need_inspection_point_blue);
        markerGray = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_need_inspection_point_gray);
        widthRed = markerRed.getWidth();
        heightRed = markerRed.getHeight();
        widthBlue = markerBlue.getWidth();
        heightBlue = markerBlue.getHeight();

        widthGray = markerBlue.getWidth();
        heightGray = markerBlue.getHeight();
        initPaint(context);
    }

    private void initPaint(Activity context) {
        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        // Filtering and dither smooth the copied marker image.
        bitmapPaint.setFilterBitmap(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.DEV_KERN_TEXT_FLAG);
        float density = UIUtils.getScreenDensity(context);
        // Screens with density of at least 3.0 get 23px text and all others 20px, e.g. density
        // 2.75 gives 20.
        textPaint.setTextSize(density >= 3.0f ? 23.0f : 20.0f);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.WHITE);
    }

    public BitmapDescriptor createRedNumBitmapDescriptor(int num) {
        return ceateNewBitmapDescriptor(markerRed, num, widthRed, heightRed);
    }

    public BitmapDescriptor createBlueNumBitmapDescriptor(int num) {
        return ceateNewBitmapDescriptor(markerBlue, num, widthBlue, heightBlue);
    }

    public BitmapDescriptor createGrayNumBitmapDescriptor(int num) {
        return ceateNewBitmapDescriptor(markerGray, num, widthGray, heightGray);
    }

    private BitmapDescriptor ceateNewBitmapDescriptor(Bitmap bitmap, int num, int width, int height) {
        // Fresh mutable bitmap per marker so the shared decoded markers are never drawn on.
        Bitmap imgTemp = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(imgTemp);
        Rect src = new Rect(0, 0, width, height);
        // Source and destination rectangles are equal, so the marker is copied at its own size
        // with no scaling.
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, src, dst, bitmapPaint);

        // wider left shift for three-digit numbers
        int textOffset = num >= 100 ? 12: 5;
        // x is shifted left from the centre by textOffset and the baseline sits at width/2 + 5.
        // For a marker 40px wide, 7 is drawn at x 15 and 120 at x 8, both on baseline 25.
        canvas.drawText(String.valueOf(num),
                width / 2 - textOffset, width / 2 + 5, textPaint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return BitmapDescriptorFactory.fromBitmap(imgTemp);
    }
}
