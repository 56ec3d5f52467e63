/*
 * Callback that receives the ViewHolder whose drag should start.
 */
package com.vallalor.android.mts.client.biz.line.ui;

import android.support.v7.widget.RecyclerView;

//RecyclerView的拖动监听器
public interface onDragStartListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
