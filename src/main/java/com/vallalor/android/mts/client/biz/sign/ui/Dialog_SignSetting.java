/*
 * A dialog for choosing a reminder time with cyclic hour and minute wheels. The constructor
 * presets the wheels, and a change listener keeps selectedHour and selectedMinute in step with
 * them. On confirm, the values go to TimePickerListener.select together with the list position the
 * dialog was opened for. Position 0 opens the dialog for adding, with cancel and confirm buttons;
 * any other position opens it for editing an existing time, with delete and confirm.
 */
package com.vallalor.android.mts.client.biz.sign.ui;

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

	/**
	 * Field initializers run after the superclass constructor and before the constructor body, so
	 * the wheels already exist when initWheelView runs.
	 */
	View view = getLayoutInflater().inflate(R.layout.layout_dialog_signsetting, null);
	WheelView hourView = (WheelView) view.findViewById(R.id.wheel_hour);
	WheelView minuteView = (WheelView) view.findViewById(R.id.wheel_minute);

	NumericWheelAdapter hourAdapter;
	NumericWheelAdapter minuteAdapter;

	/**
	 * Seeded by the constructor and then updated only by wheelChangedListener; confirm reports
	 * whatever these hold.
	 */
	int selectedHour, selectedMinute;
	
	TimePickerListener listener;
	int position;
	
	private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Compares by identity to tell the two wheels apart, then converts the item at the new
			// index into the chosen value.
			if (wheel == hourView) {
				selectedHour =Integer.valueOf(hourAdapter.getItem(newValue));
			} else if (wheel == minuteView) {
				selectedMinute =Integer.valueOf(minuteAdapter.getItem(newValue));
			}
		}
	};

	public Dialog_SignSetting(Context context,int position,int hour,int min,TimePickerListener listener) {
		super(context,"设置提醒");
		this.listener=listener;
		this.position=position;
		initWheelView(hour, min);
		initButtons();
	}
	
	private DialogInterface.OnClickListener confirmClickListener=new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// With a null listener, confirm and delete have no effect beyond the dialog's own
			// button handling.
			if(listener!=null){
				listener.select(Dialog_SignSetting.this, Dialog_SignSetting.this.position,Dialog_SignSetting.this.selectedHour,Dialog_SignSetting.this.selectedMinute);
			}
		};
	};
	
	private DialogInterface.OnClickListener deleteClickListener=new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if(listener!=null){
				listener.delete(Dialog_SignSetting.this, Dialog_SignSetting.this.position);
			}
		};
	};
	
	
	private void initWheelView(int hour,int min){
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

		// Seeding the values here means confirming without turning either wheel still reports the
		// preset time.
		selectedHour=hour;
		selectedMinute=min;
		// Uses the hour and minute directly as item indexes, which match the ranges above that
		// start at 0.
		hourView.setCurrentItem(selectedHour);
		minuteView.setCurrentItem(selectedMinute);
	}
	
	private void initButtons(){
		// Only rows for existing times get delete, because the listener's delete removes times at
		// position - 1; the add header gets cancel with no listener.
		if(position!=0){
			setButton("删除", deleteClickListener);
			setButton2("确认", confirmClickListener);
		}else{
			setButton("取消", null);
			setButton2("确认", confirmClickListener);
		}

	}
	
	@Override
	public View getMidView() {
		return view;
	}

	@Override
	public int getWhich() {
		return 0;
	}
	
	public interface TimePickerListener{
		void select(Dialog dialog, int position, int hour, int min);
		void delete(Dialog dialog, int position);
	}
}
