/*
 * Bottom-anchored dialog with year, month, day, hour and minute wheels; each wheel change updates
 * a selected field, and the confirm button dismisses and passes all five to the listener. Months
 * are zero-based at both ends but one-based inside, and year or month changes recompute the day
 * wheel's length through daysOfMonth, which reads selectedYear.
 */
package com.vallalor.android.mts.client.common.dialog.time;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.wheel.NumericWheelAdapter;
import com.vallalor.android.mts.client.common.layout.wheel.OnWheelChangedListener;
import com.vallalor.android.mts.client.common.layout.wheel.WheelView;

/**
 * 选择日期时间Dialog.
 * 
 */
public class Dialog_DateTimePicker extends Dialog {
	/**
	 * Lowest year on the wheel; a year's index is year minus this, so 1900 is index 0 and 2050 is
	 * the last.
	 */
	private static final int DEFAULT_MIN_YEAR = 1900;

	public Dialog_DateTimePicker(Context context, int year, int month, int day, int hour, int min, DateTimePickerListener listener) {
		super(context, R.style.dialog);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.layout_popup_datepicker, null);

		yearView = (WheelView) dialogView.findViewById(R.id.wheel_year);
		monthView = (WheelView) dialogView.findViewById(R.id.wheel_month);
		dayView = (WheelView) dialogView.findViewById(R.id.wheel_day);
		hourView = (WheelView) dialogView.findViewById(R.id.wheel_hour);
		minuteView = (WheelView) dialogView.findViewById(R.id.wheel_minute);

		TextView txvBtnOk = (TextView) dialogView.findViewById(R.id.txv_ok);
		this.listener = listener;
		// onViewClickListener was initialized before the constructor body, so it is non-null here.
		txvBtnOk.setOnClickListener(onViewClickListener);

		initWheelView(year, month, day, hour, min);

		setContentView(dialogView);
	}

	@Override
	public void show() {
		// Sets the animation, full width and wrapped height on the window each time, then shows.
		Window win = getWindow();
		win.setWindowAnimations(R.style.AnimBottomPopup);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		super.show();
	}

	private View.OnClickListener onViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isShowing()) {
				dismiss();
			}
			if (listener != null) {
				// The month is handed back zero-based: a stored 12 becomes 11.
				listener.select(Dialog_DateTimePicker.this, selectedYear, selectedMonth - 1, selectedDay, selectedHour, selectedMinute);
			}
		}
	};

	private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == yearView) {
				selectedYear = Integer.valueOf(yearAdapter.getItem(newValue));
				// The year decides February's length, so the day wheel is resized as for a month.
				dayAdapter.setMaxValue(daysOfMonth(selectedMonth));
			} else if (wheel == monthView) {
				selectedMonth = Integer.valueOf(monthAdapter.getItem(newValue));
				int days = daysOfMonth(selectedMonth);
				dayAdapter.setMaxValue(days);

			} else if (wheel == dayView) {
				selectedDay = Integer.valueOf(dayAdapter.getItem(newValue));
			} else if (wheel == hourView) {
				// Hour and minute do not affect the day wheel, so these branches only record the
				// value.
				selectedHour = Integer.valueOf(hourAdapter.getItem(newValue));
			} else if (wheel == minuteView) {
				selectedMinute = Integer.valueOf(minuteAdapter.getItem(newValue));
			}
		}
	};

	WheelView yearView, monthView, dayView, hourView, minuteView;

	DateTimePickerListener listener;

	int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;

	private NumericWheelAdapter yearAdapter, monthAdapter, dayAdapter, hourAdapter, minuteAdapter;

	private void initWheelView(int year, int mouth, int day, int hour, int min) {
		this.selectedYear = year;
		// Stored one-based so it matches daysOfMonth and the month wheel's items; the caller's 0
		// becomes 1.
		this.selectedMonth = mouth + 1;
		this.selectedDay = day;
		this.selectedHour = hour;
		this.selectedMinute = min;

		yearAdapter = new NumericWheelAdapter(DEFAULT_MIN_YEAR, 2050);
		yearView.setAdapter(yearAdapter);
		yearView.setLabel("年");
		yearView.setCyclic(false);
		yearView.addChangingListener(wheelChangedListener);

		monthAdapter = new NumericWheelAdapter(1, 12);
		monthView.setAdapter(monthAdapter);
		monthView.setLabel("月");
		monthView.setCyclic(true);
		monthView.addChangingListener(wheelChangedListener);

		// selectedYear is already set, so a February start gets the right length; 2023 gives 28.
		int days = daysOfMonth(selectedMonth);
		dayAdapter = new NumericWheelAdapter(1, days);
		dayView.setAdapter(dayAdapter);
		dayView.setLabel("日");
		dayView.setCyclic(true);
		dayView.addChangingListener(wheelChangedListener);

		hourAdapter = new NumericWheelAdapter(0, 23);
		hourView.setAdapter(hourAdapter);
		hourView.setLabel("时");
		hourView.setCyclic(true);
		hourView.addChangingListener(wheelChangedListener);

		minuteAdapter = new NumericWheelAdapter(0, 59);
		minuteView.setAdapter(minuteAdapter);
		minuteView.setLabel("分");
		minuteView.setCyclic(true);
		minuteView.addChangingListener(wheelChangedListener);

		// The hour and minute wheels start at 0, so values double as indexes: 14:30 selects index
		// 14 and index 30.
		hourView.setCurrentItem(selectedHour);
		minuteView.setCurrentItem(selectedMinute);

		// The date wheels need offsets: year 1900 is index 0, the month is already zero-based, and
		// day 1 is index 0.
		yearView.setCurrentItem(year - DEFAULT_MIN_YEAR);
		monthView.setCurrentItem(mouth);
		dayView.setCurrentItem(day - 1);

	}

	private int daysOfMonth(int month) {
		int days = 31;
		switch (month) {
		case 2:
			// Divisible by 4 but not 100, or by 400: 2024 and 2000 give 29, 2100 gives 28.
			if (((selectedYear % 4 == 0) && (selectedYear % 100 != 0)) || (selectedYear % 400 == 0)) {
				days = 29;
			} else {
				days = 28;
			}
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			// April, June, September and November get 30; every other month keeps 31.
			days = 30;
			break;
		default:
			break;
		}

		return days;
	}

	public interface DateTimePickerListener {
		void select(Dialog dialog, int year, int month, int day, int hour, int minute);
	}
}
