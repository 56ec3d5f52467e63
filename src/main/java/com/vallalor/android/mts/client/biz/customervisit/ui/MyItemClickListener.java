/*
 * Callback receiving the clicked item's view and its integer position.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui;

import android.view.View;

public interface MyItemClickListener {
    public void onItemClick(View view, int position);
}
