/*
 * Bottom-anchored dialog offering three reminder lead times, mapped to 5, 10 and 15 minutes. It
 * pre-checks the current choice, sends the chosen minutes to the listener, and then closes. Cancel
 * closes it without calling the listener.
 */
package com.vallalor.android.mts.client.biz.sign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.UIUtils;

/**
 * 提醒设置对话框(考勤提醒开启后，设置提醒时间)
 */
public class Dialog_RemindSetting extends Dialog{
	
	private RadioButton rb_remind1,rb_remind2,rb_remind3;
	private Context context;
	private OnChoiceRemindTimeListener listener;
	/**
	 * Only 5, 10 and 15 pre-check a button; any other value leaves none checked.
	 */
	private int choice;
	
	public Dialog_RemindSetting(Context context, int choice, OnChoiceRemindTimeListener listener) {
		super(context, R.style.AttendanctDialogTheme);
		this.context = context;
		this.choice = choice;
		this.listener = listener;
	}

	/**
	 * This constructor leaves listener null and choice at 0, so nothing is pre-checked and picking
	 * an option only closes the dialog.
	 */
	public Dialog_RemindSetting(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind_setting);
		initView();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		// The cast needs an Activity context; any other Context throws ClassCastException here.
		lp.width = UIUtils.GetWidthOfClient((Activity)context);
		getWindow().setGravity(Gravity.BOTTOM);
		
	}
	
	private void initView(){
		TextView tv_dialog_cancel = (TextView)findViewById(R.id.dialog_cancel);
		
		RadioGroup rg_remind = (RadioGroup)findViewById(R.id.rg_remind);
		rb_remind1 = (RadioButton)findViewById(R.id.rb_remind1);
		rb_remind2 = (RadioButton)findViewById(R.id.rb_remind2);
		rb_remind3 = (RadioButton)findViewById(R.id.rb_remind3);
		// Runs before the change listener is attached, so pre-checking the current value does not
		// fire the callback and close the dialog.
		setChoice(choice);
		
		rg_remind.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Starts at 5, so an unrecognised checked id still reports 5 minutes.
				int remindTime = 5;
				switch (checkedId) {
				case R.id.rb_remind1:
					remindTime = 5;
					break;
				case R.id.rb_remind2:
					remindTime = 10;
					break;
				case R.id.rb_remind3:
					remindTime = 15;
					break;
				default:
					break;
				}
				if(listener != null){
					listener.choiceRemindTime(remindTime);
				}
				dismiss();
			}
		});

		tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
	
	public interface OnChoiceRemindTimeListener{
		void choiceRemindTime(int remindMinute);
	}
	
	/**
	 * Call only after onCreate has bound the buttons, or they are still null. Once the listener is
	 * attached, a call that changes the check fires the callback and dismisses the dialog.
	 */
	public void setChoice(int choice){
		switch (choice) {
		case 5:
			rb_remind1.setChecked(true);
			break;
		case 10:
			rb_remind2.setChecked(true);
			break;
		case 15:
			rb_remind3.setChecked(true);
			break;
		default:
			break;
		}
	}
}
