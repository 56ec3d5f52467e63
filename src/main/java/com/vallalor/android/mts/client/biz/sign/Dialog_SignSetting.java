/*
 * Hour and minute wheel picker used to add a reminder time (position 0) or to edit or delete an
 * existing row. Both wheels start at the given time and update selectedHour and selectedMinute as
 * they turn. Confirm reports the position and the picked time to the listener, while delete
 * reports only the position. The caller's listener decides what each report means.
 */
package com.vallalor.android.mts.client.biz.sign;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;
import com.vallalor.android.mts.client.common.layout.wheel.NumericWheelAdapter;
import com.vallalor.android.mts.client.common.layout.wheel.OnWheelChangedListener;
import com.vallalor.android.mts.client.common.layout.wheel.WheelView;

public class Dialog_SignSetting extends Dialog_Otherbase {
	View view;
	WheelView hourView;
	WheelView minuteView;
	NumericWheelAdapter hourAdapter;
	NumericWheelAdapter minuteAdapter;

	int selectedHour;
	int selectedMinute;

	TimePickerListener listener;
	/**
	 * 0 means a new time; any other value is the caller's list row. It chooses the buttons and is
	 * passed back unchanged.
	 */
	int position;

	public Dialog_SignSetting(Context context, int position, int hour, int min, TimePickerListener listener) {
		super(context, "设置提醒");
		view = getLayoutInflater().inflate(R.layout.layout_dialog_signsetting, null);
		hourView = (WheelView) view.findViewById(R.id.wheel_hour);
		minuteView = (WheelView) view.findViewById(R.id.wheel_minute);
		this.listener = listener;
		this.position = position;
		initWheelView(hour, min);
		initButtons();
	}

	@Override
	public View getMidView() {
		return view;
	}

	@Override
	public int getWhich() {
		return 0;
	}

	private void initWheelView(int hour, int min) {
		// Both adapters start at 0, so a wheel index equals its value; hour 8 is item 8.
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
		// Set directly so that confirming without moving the wheels returns the starting time.
		selectedHour = hour;
		selectedMinute = min;
		hourView.setCurrentItem(selectedHour);
		minuteView.setCurrentItem(selectedMinute);
	}

	private void initButtons() {
		// Existing rows get delete plus confirm; a new time gets a cancel button with no listener,
		// which only closes the dialog.
		if (position != 0) {
			setButton("删除", deleteClickListener);
			setButton2("确认", confirmClickListener);
		} else {
			setButton("取消", null);
			setButton2("确认", confirmClickListener);
		}
	}

	public interface TimePickerListener {
		void select(Dialog dialog, int position, int hour, int min);

		void delete(Dialog dialog, int position);
	}

	private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == hourView) {
				// Reads the adapter's label back as a number; because the ranges start at 0, this
				// equals newValue.
				selectedHour = Integer.valueOf(hourAdapter.getItem(newValue));
			} else if (wheel == minuteView) {
				selectedMinute = Integer.valueOf(minuteAdapter.getItem(newValue));
			}
		}
	};

	private DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The position and time are sent exactly as received, so the caller must map position
			// back to its own list.
			if (listener != null) {
				listener.select(Dialog_SignSetting.this, position, selectedHour, selectedMinute);
			}
		}
	};

	private DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (listener != null) {
				listener.delete(Dialog_SignSetting.this, position);
			}
		}
	};
}
