package com.vallalor.views.recyclerview.recycleradapter;

import android.content.Context;
import android.view.View;

import com.vallalor.views.recyclerview.recycleradapter.base.ItemViewDelegate;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.List;

/**
 * MultiItemTypeAdapter with one row layout, bound by convert. A click on a row also makes it the
 * selected one (single choice), which convert can read with isSelected.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    private int mSelectedPosition = -1;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(0, new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    protected boolean isSelected(int position) {
        return position == mSelectedPosition;
    }

    @Override
    protected void onItemClick(View view, ViewHolder holder, int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
        super.onItemClick(view, holder, position);
    }

    public void clear() {
        if (mDatas != null) {
            mDatas.clear();
        }
    }
}
