package com.vallalor.views.recyclerview.swipe.touch;

/**
 * Drag events of a SwipeMenuRecyclerView row: a move to another position (true accepts it), a
 * row swiped away, and the drop.
 */
public interface OnItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onItemRelease(int position);
}
