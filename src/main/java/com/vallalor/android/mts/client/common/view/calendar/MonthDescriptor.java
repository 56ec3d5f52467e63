package com.vallalor.android.mts.client.common.view.calendar;

/**
 * A month shown by a MonthView: month (0-based, as Calendar.MONTH), year and its title.
 */
public class MonthDescriptor {
    private final int month;
    private final int year;
    private final String label;

    public MonthDescriptor(int month, int year, String label) {
        this.month = month;
        this.year = year;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getLabel() {
        return label;
    }
}
