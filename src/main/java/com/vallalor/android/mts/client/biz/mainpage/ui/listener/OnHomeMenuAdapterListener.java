/*
 * Callbacks a home menu adapter raises for drag start, item click and edit start.
 */
package com.vallalor.android.mts.client.biz.mainpage.ui.listener;

import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

public interface OnHomeMenuAdapterListener<T> {

    void onStarDrag(ViewHolder viewHolder);

    void onItemClickListener(T t);

    void onStartEdit();
}
