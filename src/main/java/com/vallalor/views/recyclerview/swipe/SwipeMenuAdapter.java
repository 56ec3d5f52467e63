package com.vallalor.views.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for a SwipeMenuRecyclerView: the row comes from onCreateContentView, the list wraps it
 * with its swipe menu, and onCompatCreateViewHolder gets the view to hold.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            contentView = ((SwipeMenuRecyclerView) parent).wrapWithMenu(contentView);
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }
}
