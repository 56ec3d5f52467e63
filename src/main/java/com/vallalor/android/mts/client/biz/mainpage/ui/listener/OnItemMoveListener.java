/*
 * Single callback that receives an item's old and new list position.
 */
package com.vallalor.android.mts.client.biz.mainpage.ui.listener;

/**
 * 拖动项目移动
 */
public interface OnItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
