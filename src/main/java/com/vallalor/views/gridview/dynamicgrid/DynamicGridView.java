package com.vallalor.views.gridview.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells can be dragged to a new place: startEditMode picks the cell under the
 * finger, each move over another cell moves the item there in the adapter, and lifting the finger
 * reports the drop to OnDropListener.
 */
public class DynamicGridView extends GridView {
    private OnDropListener onDropListener;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter && ((BaseDynamicGridAdapter) adapter).getColumnCount() > 0) {
            setNumColumns(((BaseDynamicGridAdapter) adapter).getColumnCount());
        }
    }

    public void setOnDropListener(OnDropListener onDropListener) {
        this.onDropListener = onDropListener;
    }

    /**
     * Starts dragging the cell at position; the finger that pressed it drives the drag.
     */
    public void startEditMode(int position) {
        editMode = true;
        dragPosition = position;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        requestLayout();
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = INVALID_POSITION;
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // The dragged cell is shown faded.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!editMode || dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != dragPosition
                        && getAdapter() instanceof BaseDynamicGridAdapter) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(dragPosition, position);
                    dragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                requestLayout();
                if (onDropListener != null) {
                    onDropListener.onActionDrop();
                }
                break;
        }
        return true;
    }

    public interface OnDropListener {
        void onActionDrop();
    }
}
