package com.vallalor.views.gridview.dynamicgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallalor.views.baseadapter.BaseAdapterHelper;

import java.util.List;

/**
 * BaseDynamicGridAdapter with one cell layout, bound by convert.
 */
public abstract class QuickDynamicGridAdapter<T> extends BaseDynamicGridAdapter<T> {
    private int layoutResId;

    public QuickDynamicGridAdapter(Context context, List<T> items, int layoutResId) {
        super(context, items, 0);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(getContext(), convertView, parent, layoutResId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
