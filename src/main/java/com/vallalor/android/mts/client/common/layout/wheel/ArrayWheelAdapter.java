package com.vallalor.android.mts.client.common.layout.wheel;

/**
 * Wheel items from an array, shown with toString.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private T[] items;
    private int length;

    /**
     * length is the widest item, in characters, that the wheel makes room for.
     */
    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }

    @Override
    public void bindView(WheelView view) {
    }
}
