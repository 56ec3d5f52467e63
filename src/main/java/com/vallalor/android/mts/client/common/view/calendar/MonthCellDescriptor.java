package com.vallalor.android.mts.client.common.view.calendar;

import java.util.Date;

/**
 * One day cell of a MonthView.
 */
public class MonthCellDescriptor {
    private final Date date;
    private final boolean isCurrentMonth;
    private final boolean isSelectable;
    private boolean isSelected;
    private final boolean isToday;
    private final int value;
    private final boolean hasRecord;

    public MonthCellDescriptor(Date date, boolean isCurrentMonth, boolean isSelectable, boolean isSelected,
                               boolean isToday, int value, boolean hasRecord) {
        this.date = date;
        this.isCurrentMonth = isCurrentMonth;
        this.isSelectable = isSelectable;
        this.isSelected = isSelected;
        this.isToday = isToday;
        this.value = value;
        this.hasRecord = hasRecord;
    }

    public Date getDate() {
        return date;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isToday() {
        return isToday;
    }

    public int getValue() {
        return value;
    }

    public boolean hasRecord() {
        return hasRecord;
    }
}
