/*
 * Month calendar that shows one page of day cells at a time and changes months through arrow
 * clicks, horizontal swipes or skipTo. init must run first, since it stores the listener and sets
 * the page, the month descriptor and the selected cell that the other methods rely on. Each month
 * change builds a new MonthView from getMonthCells, appends it, flips to it and removes the old
 * page. It then reports the visible span through refresh and the chosen day through handleClick.
 * Marked dates are held as hyphen-separated strings and matched to cells while the grid is built.
 */
package com.vallalor.android.mts.client.common.view.calendar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.vallalor.android.mts.client.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class CalendarViewFlipper extends ViewFlipper {
    /**
     * Rows of seven cells for the shown month; refreshActivedMonth reads its first and last cell,
     * so it must not be empty.
     */
    private List<List<MonthCellDescriptor>> cells = new ArrayList<List<MonthCellDescriptor>>();
    private Context mContext;
    private MonthView activedMonthView;
    private MonthDescriptor activedMonthDescriptor;
    private Calendar selectedCal = Calendar.getInstance();
    private CalendarListener listener;
    private DateFormat monthNameFormat, weekdayNameFormat, fullDateFormat;
    private MonthCellDescriptor selectedCell;
    private final MonthView.TapListener clickListener = new CellClickedListener();
    private LayoutInflater inflater;
    private float touchDownX;
    private float touchUpX;
    /**
     * Each entry is split on hyphens into year, month and day, and the month part goes straight
     * into Calendar.MONTH, so a middle part of 0 matches January.
     */
    private List<String> selectDateList = new ArrayList<String>();
    /**
     * Bound to the looper of the constructing thread; message 1 rebuilds the grid for selectedCal,
     * redraws it and notifies the listener on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    updateMonthView(selectedCal);
                    activedMonthView.invalidate();
                    listener.handleClick(selectedCal);
                    break;
            }
        }
    };

    public CalendarViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        monthNameFormat = new SimpleDateFormat(context.getString(R.string.month_name_format), Locale.US);
        weekdayNameFormat = new SimpleDateFormat(context.getString(R.string.day_name_format),Locale.US);
        fullDateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
        inflater = LayoutInflater.from(context);
    }
    /**
     * Requires a non-null listener, which is called at once. selectedCal gets a copy of cal, but
     * the listener and MonthView receive the caller's own object.
     */
    public void init(Calendar cal,List<String> monthLeaveDateList,final CalendarListener listener) {
        selectDateList = monthLeaveDateList;
        this.listener           = listener;
        selectedCal = (Calendar) cal.clone();
        MonthView monthView           = MonthView.create(this,inflater, weekdayNameFormat, clickListener,prevListener,nextListener,cal);
        MonthDescriptor month = new MonthDescriptor(cal.get(MONTH),cal.get(YEAR),monthNameFormat.format(cal.getTimeInMillis()));
        activedMonthDescriptor = month;
        // Building the cells also points selectedCell at the cell matching selectedCal, which
        // later clicks and page changes unselect.
        cells = getMonthCells(month);
        monthView.init(month, cells);
        activedMonthView = monthView;
        addView(monthView);
        refreshActivedMonth();
        listener.handleClick(cal);
    }

    public void setSelectedDateList(List<String> selectedDateList){
        selectDateList = selectedDateList;
        Message m = new Message();
        m.what = 1;
        // Posts a message instead of rebuilding directly, so the handler redoes the grid after the
        // current work on its thread finishes.
        handler.sendMessage(m);
    }

    public void refreshActivedMonth() {
        Calendar start = Calendar.getInstance();
        // The span runs from the start of the first grid day to the last millisecond of the last
        // grid day, including spill-over days from the neighbouring months.
        start.setTime(cells.get(0).get(0).getDate());
        //去除月视图第一行可能存在的上个月日期带来的时差并将时分秒置为0
        setMidnight(start);
        long time = start.getTimeInMillis();
        List<MonthCellDescriptor> temp = cells.get(cells.size() - 1);
        Calendar end = Calendar.getInstance();
        end.setTime(temp.get(temp.size() -1).getDate());
        //去除月视图最后一行可能存在的下个月日期带来的时差并将时分秒置为23:59:59
        setMidnight(end);
        end.add(DAY_OF_MONTH, 1);
        // Example: a grid ending on the 9th is set to the 9th at 00:00, moved to the 10th at
        // 00:00, and one millisecond less gives the 9th at 23:59:59.999.
        long time2 = end.getTimeInMillis() - 1;
        if (listener   != null) listener.refresh(this,time,time2);
    }

    /**
     * Clears the time on the passed calendar itself and keeps that same object as selectedCal, so
     * later cell clicks write into it. The current page is reused, with no animation and no
     * refresh callback.
     */
    public void updateMonthView(Calendar cal){
        setMidnight(cal);
        selectedCal = cal;
        MonthDescriptor month = new MonthDescriptor(cal.get(MONTH),cal.get(YEAR),monthNameFormat.format(cal.getTimeInMillis()));
        cells = getMonthCells(month);
        activedMonthView.init(month, cells);
    }

    public static void setMidnight(Calendar cal){
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND,0);
    }

    private List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month){
        // Works on a copy because hasRecord removes each string it matches; the caller's list
        // stays whole, and each string marks at most one cell.
        List<String> selectedDate = new ArrayList<String>(selectDateList);
        Calendar cal = Calendar.getInstance();
        cal.set(MONTH, month.getMonth());
        cal.set(YEAR, month.getYear());
        cal.set(DAY_OF_MONTH, 1);
        Calendar today = Calendar.getInstance();
        List<List<MonthCellDescriptor>> cells = new ArrayList<List<MonthCellDescriptor>>();
        // move calendar back to the first day of the week containing the 1st of the month
        final int firstDayOfWeek = cal.get(DAY_OF_WEEK);
        // Example: with Sunday (1) as first day and the 1st on a Wednesday (4), offset is -3. With
        // Monday (2) first and the 1st on a Sunday (1), offset 1 becomes -6, going back to the
        // Monday.
        int offset = cal.getFirstDayOfWeek() - firstDayOfWeek;
        if (offset > 0) offset -= 7;
        cal.add(DAY_OF_MONTH, offset);
        // Adds whole weeks until the month after the target is reached. For a January grid
        // starting in December, month 11 fails the first test but the earlier year passes. For
        // December, the next January has month 0 but a later year, which stops the loop.
        while ((cal.get(MONTH) < month.getMonth() + 1
                || cal.get(YEAR) < month.getYear()) && cal.get(YEAR) <= month.getYear()) {
            List<MonthCellDescriptor> weekCells = new ArrayList<MonthCellDescriptor>();
            cells.add(weekCells);
            for (int c = 0; c < 7; c++) {

                final Date date = cal.getTime();
                final boolean isCurrentMonth = cal.get(MONTH) == month.getMonth();
                final boolean isSelected = sameDate(selectedCal,cal);
                final boolean isToday = sameDate(cal, today);
                final int value = cal.get(DAY_OF_MONTH);
                // Starts from the current instant, so the time of day carries into every cell's
                // date.
                boolean hasRecrod = hasRecord(selectedDate,cal);
                final MonthCellDescriptor cell = new MonthCellDescriptor(
                        date,isCurrentMonth, true, isSelected,isToday,value,hasRecrod);
                // If no cell matches selectedCal, selectedCell keeps the cell from the previous
                // grid.
                if (isSelected) selectedCell = cell;
                weekCells.add(cell);
                cal.add(DAY_OF_MONTH, 1);
            }
        }
        return cells;
    }

    /**
     * Compares only the year, month and day fields, so differing times of day still count as the
     * same date.
     */
    public static boolean sameDate(Calendar cal, Calendar selectedDate) {
        return cal.get(MONTH) == selectedDate.get(MONTH)
                && cal.get(YEAR) == selectedDate.get(YEAR)
                && cal.get(DAY_OF_MONTH) == selectedDate.get(DAY_OF_MONTH);
    }




    private OnClickListener prevListener = new OnClickListener(){
        @Override
        public void onClick(View v) {
            showPrevious();
        }
    };

    @Override
    public void showPrevious() {

        // Calendar is lenient here: month -1 from January becomes December of the previous year.
        Calendar cal = Calendar.getInstance();
        cal.set(YEAR,activedMonthDescriptor.getYear());
        cal.set(MONTH,activedMonthDescriptor.getMonth() -1);
        cal.set(DAY_OF_MONTH,1);
        prevousAnim(cal);
        // super.showNext is used because the new page was appended after the old one; removing
        // index 0 then leaves a single child.
        super.showNext();
        removeViewAt(0);
    }

    private void prevousAnim(Calendar cal) {
        // selectedCal is set before the grid is built so that the first day of the new month
        // becomes the selected cell. The old cell is cleared first because getMonthCells replaces
        // selectedCell.
        selectedCal = cal;
        selectedCell.setSelected(false);
        MonthView monthView = MonthView.create(this,LayoutInflater.from(getContext()), weekdayNameFormat,
                clickListener,prevListener,nextListener,cal);
        MonthDescriptor month = new MonthDescriptor(cal.get(MONTH),cal.get(YEAR),monthNameFormat.format(cal.getTimeInMillis()));
        activedMonthDescriptor = month;
        cells = getMonthCells(month);
        monthView.init(month, cells);
        activedMonthView = monthView;
        addView(monthView);
        refreshActivedMonth();
        // Animations are set here, before the caller flips, so they apply to this change; the
        // right-pushing pair is for going back.
        setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_right_in));
        setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_right_out));
        listener.handleClick(cal);
    }


    private OnClickListener nextListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showNext();
        }
    };

    @Override
    public void showNext() {
        Calendar cal = Calendar.getInstance();
        cal.set(YEAR,activedMonthDescriptor.getYear());
        // A month of 12 from December rolls over to January of the next year.
        cal.set(MONTH,activedMonthDescriptor.getMonth() + 1);
        cal.set(DAY_OF_MONTH,1);
        nextAnim(cal);
        super.showNext();
        removeViewAt(0);
    }

    private void nextAnim(Calendar cal) {
        selectedCal = cal;
        selectedCell.setSelected(false);
        MonthView monthView = MonthView.create(this,LayoutInflater.from(getContext()), weekdayNameFormat,
                clickListener,prevListener,nextListener,cal);
        MonthDescriptor month = new MonthDescriptor(cal.get(MONTH),cal.get(YEAR),monthNameFormat.format(cal.getTimeInMillis()));
        activedMonthDescriptor = month;
        cells = getMonthCells(month);
        monthView.init(month, cells);
        activedMonthView = monthView;
        addView(monthView);
        refreshActivedMonth();
        setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_left_in));
        setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_push_left_out));
        listener.handleClick(cal);
    }

    private class CellClickedListener implements MonthView.TapListener {
        @Override
        public void handleClick(MonthCellDescriptor cell) {
            selectedCell.setSelected(false);
            selectedCell = cell;
            // Date.getYear counts years since 1900, hence the added 1900.
            selectedCal.set(Calendar.YEAR,cell.getDate().getYear() + 1900);
            selectedCal.set(Calendar.MONTH,cell.getDate().getMonth());
            selectedCal.set(Calendar.DATE,cell.getValue());
            // The listener hears the new day before the grid is rebuilt; updateMonthView then
            // recomputes every cell's selection from selectedCal.
            listener.handleClick(selectedCal);
            cell.setSelected(true);
            updateMonthView(selectedCal);
            activedMonthView.invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = true;
        // Swipe thresholds are raw pixels and uneven: moving right by more than 80 goes back a
        // month, and moving left by more than 50 goes forward. Down at 100 and up at 200 gives
        // +100, so previous; down at 200 and up at 140 gives -60, so next.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                ret = super.dispatchTouchEvent(ev);
                break;

            case MotionEvent.ACTION_UP:
                touchUpX = ev.getX();
                // A recognised swipe returns true without passing the up event on, so children
                // never see it as the end of a tap.
                if (touchUpX - touchDownX > 80)
                    showPrevious();
                else if (touchUpX - touchDownX < -50)
                    showNext();
                else ret = super.dispatchTouchEvent(ev);
                break;
            default:
                ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    public void skipTo(Calendar cal){
        // A date in the shown month is redrawn in place and becomes selectedCal once its time is
        // cleared; otherwise it becomes the new page's selected day.
        if(cal.get(MONTH) == activedMonthDescriptor.getMonth() && cal.get(YEAR) == activedMonthDescriptor.getYear()){
            selectedCell.isSelected();
            updateMonthView(cal);
            activedMonthView.invalidate();
            listener.handleClick(cal);
        }else if(cal.after(selectedCal)){
            nextAnim(cal);
            super.showNext();
            removeViewAt(0);
        }else{
            prevousAnim(cal);
            super.showNext();
            removeViewAt(0);
        }
    }

    /**
     * Each string needs three integer parts separated by hyphens, or parsing throws. One scratch
     * calendar is reused; its time fields stay from creation, which sameDate ignores.
     */
    private boolean hasRecord(List<String> leavesDates,Calendar cal){
        Calendar temp = Calendar.getInstance();
        for(String leaveDate:leavesDates){
            String[] date = leaveDate.split("-");
            temp.set(Calendar.YEAR,Integer.valueOf(date[0]));
            temp.set(MONTH,Integer.valueOf(date[1]));
            temp.set(DAY_OF_MONTH,Integer.valueOf(date[2]));
            if(sameDate(cal,temp)){
                // Removing during the for-each is followed straight away by return, so the loop
                // never advances after the list changes.
                leavesDates.remove(leaveDate);
                return true;
            }
        }
        return false;
    }

}
