/*
 * Checkable text cell for a calendar day that paints up to three bitmap markers beneath its text.
 * Callers set the today, selected and record flags through the setters. onDraw then stacks the
 * matching bitmaps, inset or full-size, before the superclass draws the text on top. The three
 * bitmaps are decoded from drawable resources in each constructor, once per instance.
 */
package com.vallalor.android.mts.client.common.view.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.vallalor.android.mts.client.R;

public class CalendarTextView extends CheckedTextView {

    private boolean isToday;
    private boolean hasSelected;
    private boolean isCurrentMonth;
    private boolean hasRecord;
    private Bitmap bmp_today;
    private Bitmap bmp_select;
    private Bitmap bmp_record;
    RectF full ;
    RectF part ;
    PaintFlagsDrawFilter filter;
    /**
     * Inset in pixels for the today and record markers, read from a dimension resource while
     * fields initialise, after the superclass constructor has returned.
     */
    int padding_text = getResources().getDimensionPixelSize(R.dimen.padding_text);

    public CalendarTextView(Context context,AttributeSet attr,int defStyle) {
        super(context, attr, defStyle);
        if(bmp_today==null) bmp_today = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_calendar_today);
        if(bmp_select==null) bmp_select = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_calendar_bg);
        if(bmp_record==null) bmp_record = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_leave_tag);
        full = new RectF(0,0, getWidth(),getHeight());
        part = new RectF(padding_text,padding_text, getWidth()-padding_text, getHeight()-padding_text);
        // Turns on anti-aliasing and bitmap filtering without clearing any paint flags, so scaled
        // bitmaps draw smoothly.
        filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }


    public CalendarTextView(Context context, AttributeSet attr) {
        super(context, attr, 0);
        if(bmp_today==null) bmp_today = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_calendar_today);
        if(bmp_select==null) bmp_select = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_calendar_bg);
        if(bmp_record==null) bmp_record = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_leave_tag);
        full = new RectF(0,0, getWidth(),getHeight());
        part = new RectF(padding_text,padding_text, getWidth()-padding_text, getHeight()-padding_text);
        filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public CalendarTextView(Context context){
        super(context,null);
        if(bmp_today==null) bmp_today = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_calendar_today);
        if(bmp_select==null) bmp_select = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_calendar_bg);
        if(bmp_record==null) bmp_record = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_leave_tag);
        filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw because width and height read in a constructor are still zero
        // before layout, which would give empty rectangles.
        full = new RectF(0,0, getWidth(),getHeight());
        part = new RectF(padding_text,padding_text, getWidth()-padding_text, getHeight()-padding_text);
        canvas.setDrawFilter(filter);
        // Drawing order matters: the selection background fills the whole cell over the today
        // marker, the record tag lands on top of both, and the text comes last.
        if(isToday) canvas.drawBitmap(bmp_today, null, part, null);
        if(hasSelected) canvas.drawBitmap(bmp_select, null, full, null);
        if(hasRecord) canvas.drawBitmap(bmp_record,null,part,null);
        super.onDraw(canvas);
    }

    public void setIsToday(boolean isToday){
        this.isToday = isToday;
        // Only a true value changes the text colour; false leaves whatever colour is already set.
        if(isToday) this.setTextColor(Color.WHITE);
    }
    public void setHasRecord(boolean hasRecord){
        // Takes effect on the next draw; nothing here calls invalidate.
        this.hasRecord = hasRecord;
    }
    public void setHasSelected(boolean hasSelected){
        this.hasSelected = hasSelected;
    }
}
