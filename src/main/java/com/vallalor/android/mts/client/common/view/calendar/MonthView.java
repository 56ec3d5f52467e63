package com.vallalor.android.mts.client.common.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * One month of a CalendarViewFlipper: a title with previous/next buttons, the weekday names,
 * and a row of seven day cells per week; a tap on a cell goes to the TapListener.
 */
public class MonthView extends LinearLayout {
    private TextView title;
    private LinearLayout grid;
    private TapListener listener;

    public MonthView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Builds the view; the weekday names start at cal's first day of the week.
     */
    public static MonthView create(CalendarViewFlipper parent, LayoutInflater inflater, DateFormat weekdayNameFormat,
                                   TapListener listener, OnClickListener prevListener, OnClickListener nextListener,
                                   Calendar cal) {
        Context context = parent.getContext();
        MonthView view = new MonthView(context);
        view.listener = listener;

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.addView(view.createButton("<", prevListener));
        view.title = new TextView(context);
        view.title.setGravity(Gravity.CENTER);
        view.title.setTextColor(Color.BLACK);
        titleBar.addView(view.title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(view.createButton(">", nextListener));
        view.addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekdays = new LinearLayout(context);
        Calendar day = (Calendar) cal.clone();
        day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            name.setText(weekdayNameFormat.format(day.getTime()));
            weekdays.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        view.addView(weekdays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        view.grid = new LinearLayout(context);
        view.grid.setOrientation(VERTICAL);
        view.addView(view.grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private TextView createButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Shows month with its weeks of cells, replacing what was shown.
     */
    public void init(MonthDescriptor month, List<List<MonthCellDescriptor>> cells) {
        title.setText(month.getLabel());
        grid.removeAllViews();
        int height = (int) (44 * getResources().getDisplayMetrics().density);
        for (List<MonthCellDescriptor> week : cells) {
            LinearLayout row = new LinearLayout(getContext());
            for (final MonthCellDescriptor cell : week) {
                CalendarTextView cellView = new CalendarTextView(getContext());
                cellView.setGravity(Gravity.CENTER);
                cellView.setText(String.valueOf(cell.getValue()));
                cellView.setTextColor(cell.isCurrentMonth() ? Color.BLACK : Color.LTGRAY);
                cellView.setIsToday(cell.isToday());
                cellView.setHasSelected(cell.isSelected());
                cellView.setHasRecord(cell.hasRecord());
                cellView.setEnabled(cell.isSelectable());
                cellView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.handleClick(cell);
                        }
                    }
                });
                row.addView(cellView, new LayoutParams(0, height, 1));
            }
            grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public interface TapListener {
        void handleClick(MonthCellDescriptor cell);
    }
}
