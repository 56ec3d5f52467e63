/*
 * Callbacks that receive a visible date span and the chosen calendar day.
 */
package com.vallalor.android.mts.client.common.view.calendar;

import java.util.Calendar;

public interface CalendarListener {
    void refresh(final CalendarViewFlipper v, final long date1, final long date2);
    void handleClick(Calendar date);
}
