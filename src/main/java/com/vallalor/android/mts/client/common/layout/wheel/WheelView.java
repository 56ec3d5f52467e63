package com.vallalor.android.mts.client.common.layout.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the current item sits in the middle with its label beside it, a
 * vertical drag turns the wheel one item per item height, and every change of the current item
 * is reported to the OnWheelChangedListeners. A cyclic wheel runs on from its last item to its
 * first.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private String label;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private TextPaint itemPaint;
    private TextPaint currentPaint;
    private Paint linePaint;
    private int itemHeight;
    /**
     * How far the drag has moved the items since the current item last changed, in pixels.
     */
    private float scrollOffset;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint = new TextPaint(itemPaint);
        currentPaint.setColor(Color.BLACK);
        linePaint = new Paint();
        linePaint.setColor(Color.LTGRAY);
        itemHeight = (int) (textSize * 2.2f);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        adapter.bindView(this);
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to item index (wrapped on a cyclic wheel; out of range is ignored otherwise) and
     * reports the change.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    /**
     * The adapter's items changed: a current item past the end moves to the last one.
     */
    void onAdapterChanged() {
        int count = adapter.getItemsCount();
        if (currentItem >= count) {
            setCurrentItem(count - 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + (int) itemPaint.getTextSize();
        if (adapter != null) {
            width += (int) (itemPaint.measureText("0") * adapter.getMaximumLength());
        }
        if (label != null) {
            width += (int) itemPaint.measureText(label);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float textOffset = (itemPaint.descent() + itemPaint.ascent()) / 2;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text != null) {
                canvas.drawText(text, centerX, centerY + i * itemHeight + scrollOffset - textOffset,
                        i == 0 ? currentPaint : itemPaint);
            }
        }
        if (label != null) {
            String current = adapter.getItem(currentItem);
            float x = centerX + (current == null ? 0 : currentPaint.measureText(current) / 2) + currentPaint.measureText(label) / 2 + 4;
            canvas.drawText(label, x, centerY - textOffset, currentPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scroll(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Moving down by dy brings earlier items to the middle: each half item height passed changes
     * the current item by one.
     */
    private void scroll(float dy) {
        scrollOffset += dy;
        int count = adapter.getItemsCount();
        while (scrollOffset > itemHeight / 2f) {
            if (!cyclic && currentItem <= 0) {
                scrollOffset = itemHeight / 2f;
                break;
            }
            setCurrentItem(currentItem - 1);
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -itemHeight / 2f) {
            if (!cyclic && currentItem >= count - 1) {
                scrollOffset = -itemHeight / 2f;
                break;
            }
            setCurrentItem(currentItem + 1);
            scrollOffset += itemHeight;
        }
        invalidate();
    }
}
