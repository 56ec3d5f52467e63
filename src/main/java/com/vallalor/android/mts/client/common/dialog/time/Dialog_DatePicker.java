/*
 * Bottom-anchored dialog with year, month and day wheels whose values are copied into fields as
 * the wheels change and handed to a listener on confirm. Months enter and leave zero-based but are
 * stored one-based, and each year or month change resizes the day wheel through daysOfMonth.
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
 * 选择日期Dialog.
 * 
 */
public class Dialog_DatePicker extends Dialog {
	/**
	 * First year on the wheel, so a year's wheel index is year minus this; 2024 sits at index 124.
	 */
	private static final int DEFAULT_MIN_YEAR = 1900;

	public Dialog_DatePicker(Context context, int year, int mouth, int day, DatePickerListener listener) {
		super(context, R.style.dialog);
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.layout_popup_daypicker, null);

		yearView = (WheelView) dialogView.findViewById(R.id.wheel_year);
		monthView = (WheelView) dialogView.findViewById(R.id.wheel_month);
		dayView = (WheelView) dialogView.findViewById(R.id.wheel_day);
		hourView = (WheelView) dialogView.findViewById(R.id.wheel_hour);
		minuteView = (WheelView) dialogView.findViewById(R.id.wheel_minute);

		TextView txvBtnOk = (TextView) dialogView.findViewById(R.id.txv_ok);
		this.listener = listener;
		// onViewClickListener is a field initializer, so it already exists when the constructor
		// body runs.
		txvBtnOk.setOnClickListener(onViewClickListener);

		initWheelView(year, mouth, day);

		setContentView(dialogView);
	}

	@Override
	public void show() {
		// Animation, full width and wrapped height are applied to the window on each show, before
		// super.show.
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
			// Dismisses first, then reports; the month goes back to zero-based, so February is
			// reported as 1.
			if (isShowing()) {
				dismiss();
			}
			if (listener != null) {
				listener.select(Dialog_DatePicker.this, selectedYear, selectedMonth - 1, selectedDay);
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
				// Month 4 (wheel index 3) gives 30 days, so the day wheel's maximum drops to 30.
				selectedMonth = Integer.valueOf(monthAdapter.getItem(newValue));
				int days = daysOfMonth(selectedMonth);
				dayAdapter.setMaxValue(days);

			} else if (wheel == dayView) {
				selectedDay = Integer.valueOf(dayAdapter.getItem(newValue));
			}
		}
	};

	WheelView yearView, monthView, dayView, hourView, minuteView;

	DatePickerListener listener;

	int selectedYear, selectedMonth, selectedDay;

	private NumericWheelAdapter yearAdapter, monthAdapter, dayAdapter;

	private void initWheelView(int year, int mouth, int day) {
		// selectedYear must be set before daysOfMonth below, since February's length depends on
		// it.
		this.selectedYear = year;
		// The incoming month is zero-based, mirrored by the minus one on confirm; mouth 1 becomes
		// selectedMonth 2.
		this.selectedMonth = mouth + 1;
		this.selectedDay = day;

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

		int days = daysOfMonth(selectedMonth);
		dayAdapter = new NumericWheelAdapter(1, days);
		dayView.setAdapter(dayAdapter);
		dayView.setLabel("日");
		dayView.setCyclic(true);
		dayView.addChangingListener(wheelChangedListener);

		// Wheel positions are indices, not values: year minus 1900, the zero-based month as given,
		// and day minus one.
		yearView.setCurrentItem(year - DEFAULT_MIN_YEAR);
		monthView.setCurrentItem(mouth);
		dayView.setCurrentItem(day - 1);

	}

	private int daysOfMonth(int month) {
		int days = 31;
		switch (month) {
		case 2:
			// Divisible by 4 but not 100, or by 400: 2024 and 2000 give 29, 1900 gives 28.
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
			days = 30;
			break;
		// Months 1, 3, 5, 7, 8, 10 and 12 keep the default 31.
		default:
			break;
		}

		return days;
	}

	public interface DatePickerListener {
		void select(Dialog dialog, int year, int month, int day);
	}
}
