package com.vallalor.views.recyclerview.swipe;

/**
 * A tap on a swipe menu entry: the row (to close it), the row's adapter position, the entry's
 * position in the menu, and the menu's side (-1 for the right-hand menu).
 */
public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
