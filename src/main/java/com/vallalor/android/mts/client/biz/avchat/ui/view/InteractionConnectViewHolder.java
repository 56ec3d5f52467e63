/*
 * Holds the name label and close icon of one member row, looked up once when the row view is
 * created.
 */
package com.vallalor.android.mts.client.biz.avchat.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

public class InteractionConnectViewHolder extends RecyclerView.ViewHolder{
    /**
     * These fields are package-private, so the adapter in the same package sets them directly.
     */
    TextView name;
    ImageView delete;
    public InteractionConnectViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.txv_interaction_member_name);
        delete = (ImageView) itemView.findViewById(R.id.image_interaction_member_close);
    }
}
