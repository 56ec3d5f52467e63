package com.vallalor.views.gridview.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DynamicGridView over its own copy of the items, which a drag reorders.
 */
public abstract class BaseDynamicGridAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items = new ArrayList<>();
    /**
     * Columns the grid gets when this adapter is set on it; 0 keeps the grid's own.
     */
    private int columnCount;

    public BaseDynamicGridAdapter(Context context, List<T> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        set(items);
    }

    protected Context getContext() {
        return context;
    }

    int getColumnCount() {
        return columnCount;
    }

    /**
     * Replaces the items; the caller notifies.
     */
    public void set(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Moves the item at from to to, shifting those between.
     */
    void reorderItems(int from, int to) {
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
