/*
 * Two callbacks that mark when a home menu item is selected and when it is finished.
 */
package com.vallalor.android.mts.client.biz.mainpage.ui.listener;

public interface OnHomeMenuDragListener {

    void onItemSelected();

    void onItemFinish();
}
