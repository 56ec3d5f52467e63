/*
 * A RecyclerView view holder that binds its ButterKnife fields to the item view when it is built,
 * and releases them through unbind. The second constructor inflates a layout resource without a
 * parent and passes it to the first.
 */
package com.vallalor.android.mts.client.common.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class BKViewHolder extends RecyclerView.ViewHolder {
    Unbinder unbinder;

    public BKViewHolder(View itemView) {
        super(itemView);
        unbinder = ButterKnife.bind(this, itemView);
    }

    public BKViewHolder(Context context, int res) {
        this(LayoutInflater.from(context).inflate(res, null));
    }

    protected void unbind() {
        if (null != unbinder) {
            unbinder.unbind();
        }
    }
}
