package com.vallalor.android.mts.client.common.layout.wheel;

/**
 * Wheel items for the whole numbers from minValue to maxValue.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;
    private WheelView wheel;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return String.valueOf(minValue + index);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
    }

    @Override
    public void bindView(WheelView view) {
        wheel = view;
    }

    /**
     * Changes the last value; a wheel past the new end moves to it (the days of a shorter month).
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (wheel != null) {
            wheel.onAdapterChanged();
        }
    }
}
