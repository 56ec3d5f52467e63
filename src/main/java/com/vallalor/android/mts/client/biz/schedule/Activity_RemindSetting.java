/*
 * Edits one reminder: a title and note, a date and time chosen through picker dialogs, and ring
 * and vibrate switches. The launch intent picks the mode. With no "id" extra, the id stays
 * Integer.MIN_VALUE and the fields are seeded from extras in initNew; otherwise initHistory loads
 * the stored reminder. Both paths build the pickers and fill remind_date and remind_time, which
 * the picker callbacks later overwrite and which validation and the save handler read. Saving
 * validates first, then inserts or updates, and closes the screen only when the database call
 * succeeds.
 */
package com.vallalor.android.mts.client.biz.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.ScheduleInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ScheduleImp;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DatePicker;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_TimePicker;
import com.vallalor.android.mts.client.common.layout.edittext.speech.EditText_Speech;
import com.vallalor.android.mts.client.common.layout.edittext.speech.EditText_Speech_InScrollview;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 提醒编辑
 * 
 */
public class Activity_RemindSetting extends SimpleActivity {
	private EditText_Speech edt_title;
	private EditText_Speech_InScrollview edt_content;
	private View layout_bottom_tool;
	private View btn_time;
	private View btn_date;
	private TextView txv_date;
	private TextView txv_time;
	private ImageView ckb_ring;
	private ImageView ckb_shake;
private ImageView mImageViewSpeech;
	private ScrollView mScrollView;

	/**
	 * Integer.MIN_VALUE marks a reminder with no stored row yet; the save handler uses it to
	 * choose addRemind over UpdateRemind.
	 */
	private int id;
	/**
	 * False when the caller asked for a read-only view; onCreate then disables every input and the
	 * save area.
	 */
	private boolean edit = true;
	/**
	 * Both switches start on for a new reminder; initHistory replaces them with the stored values,
	 * and the save handler writes them back.
	 */
	boolean shakeState = true;
	boolean ringState = true;

	private ScheduleInterface scheduleImp;

	View.OnTouchListener datetouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundColor(Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				view.setBackgroundColor(Color.WHITE);
			}
			return false;
		}
	};
	/**
	 * Flips a switch state and its image when a touch ends, is cancelled or lands outside, keyed
	 * by which image view was touched. Returning true consumes every event, so the image views get
	 * no click handling of their own.
	 */
	View.OnTouchListener toggletouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				switch (view.getId()) {
				case R.id.iv_calendar_setting_shake:
					shakeState = !shakeState ? true : false;
					setSwitchOnOff(ckb_shake, shakeState);
					break;
				case R.id.iv_calendar_setting_ring:
					ringState = !ringState ? true : false;
					setSwitchOnOff(ckb_ring, ringState);
					break;
				}
			}
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scheduleImp = new ScheduleImp(this);
		setContentView(R.layout.activity_calendar_setting, R.layout.layout_schedule_setting_buttons);
		setTitle("提醒设置");
		edt_title = (EditText_Speech) findViewById(R.id.edt_title);
		edt_title.setEditTextBackground(R.drawable.bg_rectangle);
		edt_title.setMaxLines(3);

		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mImageViewSpeech = (ImageView) findViewById(R.id.img_speech);
		edt_content = (EditText_Speech_InScrollview) findViewById(R.id.edt_content);
		edt_content.setSpeechTrigger(mImageViewSpeech);
		edt_content.setParentView(findViewById(R.id.ll_parent));
		edt_content.setRootScrollView(mScrollView);
		edt_content.setEditTextBackground(R.drawable.bg_rectangle);
		edt_content.setHint("活动备注");

		txv_date = (TextView) findViewById(R.id.tv_calendar_setting_date);
		txv_time = (TextView) findViewById(R.id.tv_calendar_setting_time);
		btn_date = findViewById(R.id.layout_calendar_setting_date);
		btn_time = findViewById(R.id.layout_calendar_setting_time);
		ckb_ring = (ImageView) findViewById(R.id.iv_calendar_setting_ring);
		ckb_shake = (ImageView) findViewById(R.id.iv_calendar_setting_shake);

		layout_bottom_tool = findViewById(R.id.layout_bottom_tool);
		layout_bottom_tool.setOnClickListener(onSaveClickListener);

		id = getIntent().getIntExtra("id", Integer.MIN_VALUE);
		edit = getIntent().getBooleanExtra("editable", true);
		// The views must already be looked up above, since disableAllControl calls setEnabled on
		// each of them.
		if (!edit) {
			disableAllControl();
		}
		if (id == Integer.MIN_VALUE)
			initNew();
		else
			initHistory();

		btn_date.setOnClickListener(onDateClickListener);
		btn_time.setOnClickListener(onTimeClickListener);

		ckb_ring.setOnTouchListener(toggletouchListener);
		ckb_shake.setOnTouchListener(toggletouchListener);

		CtsiStatistics.scheduleNewRemind(this);
	}

	/**
	 * Only swaps the drawable; the boolean state itself lives in ringState and shakeState, not in
	 * the view.
	 */
	void setSwitchOnOff(ImageView iv, boolean onoff) {
		if (onoff) {
			iv.setImageResource(R.drawable.icon_calendar_setting_on);
		} else {
			iv.setImageResource(R.drawable.icon_calendar_setting_off);

		}

	}

	/**
	 * Opens this screen for a new reminder on the given day. The hour and minute come from the
	 * current clock, and title and content are empty. No id is sent, so onCreate takes the initNew
	 * path. The month value is forwarded unchanged, in the form the caller supplies it.
	 */
	public static void AddTodayRemindSettingActivity(Activity activiy, int year, int mouth, int day) {
		Calendar calendar = Calendar.getInstance();
		Intent intent = new Intent(activiy, Activity_RemindSetting.class);
		intent.putExtra("year", year);
		intent.putExtra("month", mouth);
		intent.putExtra("day", day);
		intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
		intent.putExtra("minute", calendar.get(Calendar.MINUTE));
		intent.putExtra("title", "");
		intent.putExtra("content", "");
		intent.putExtra("editable", true);
		activiy.startActivity(intent);
	}

	/**
	 * Opens a stored reminder: a non-sentinel id makes onCreate load it through initHistory, and
	 * isEditable false opens it read-only.
	 */
	public static void ShowRemindSettingActivity(Activity activiy, int id, boolean isEditable) {
		Intent intent = new Intent(activiy, Activity_RemindSetting.class);
		intent.putExtra("id", id);
		intent.putExtra("editable", isEditable);
		activiy.startActivity(intent);
	}

	private void disableAllControl() {
		edt_title.setEnabled(false);
		edt_content.setEnabled(false);
		txv_date.setEnabled(false);
		txv_time.setEnabled(false);
		ckb_ring.setEnabled(false);
		ckb_shake.setEnabled(false);
		btn_date.setEnabled(false);
		btn_time.setEnabled(false);
		layout_bottom_tool.setEnabled(false);
	}

	/**
	 * Seeds pickers, labels and text from the launch extras. An absent extra falls back to 1 for
	 * year, month and day, and 0 for hour and minute. Each picker gets the same values passed to
	 * setRemind_date and setRemind_time, so dialog and label start in step.
	 */
	private void initNew() {
		datePickerDialog_remindDate = new Dialog_DatePicker(this, getIntent().getIntExtra("year", 1), getIntent().getIntExtra("month", 1), getIntent().getIntExtra("day", 1), remindDateSetListener);
		setRemind_date(getIntent().getIntExtra("year", 1), getIntent().getIntExtra("month", 1), getIntent().getIntExtra("day", 1));
		timePickerDialog_remindTime = new Dialog_TimePicker(this, getIntent().getIntExtra("hour", 0), getIntent().getIntExtra("minute", 0), remindTimeSetListener);
		setRemind_time(getIntent().getIntExtra("hour", 0), getIntent().getIntExtra("minute", 0));
		edt_title.setText(getIntent().getStringExtra("title"));
		edt_content.setText(getIntent().getStringExtra("content"));
		setSwitchOnOff(ckb_ring, ringState);
		setSwitchOnOff(ckb_shake, shakeState);
		remindStart = new Remind(shakeState, ringState, 0, null, "", "", remind_time, remind_date, false);
	}

	private Dialog_DatePicker datePickerDialog_remindDate;
	private Dialog_TimePicker timePickerDialog_remindTime;

	private String remind_date;
	private String remind_time;
	private Remind remindStart;

	/**
	 * Stores the date as year-MM-dd with month and day padded to two digits; for example, month 3
	 * and day 7 give "-03-07". Validation and initHistory split this string on "-". The label is
	 * formatted separately, from a Calendar set with the same three numbers.
	 */
	public void setRemind_date(int year, int mouth, int day) {
		StringBuilder builder = new StringBuilder();
		builder.append(year).append("-").append((mouth < 10) ? ("0" + mouth) : mouth).append("-").append((day < 10) ? ("0" + day) : day);
		remind_date = builder.toString();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, mouth);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		Date date = calendar.getTime();
		txv_date.setText(DateUtil.Date2String(date, "yyyy-MM-dd"));
	}

	/**
	 * Stores the time without padding, so hour 9 and minute 5 become "9:5:0", while the label
	 * shows "09:05". Readers split on ":" and use only the first two parts, which Integer.valueOf
	 * parses either way.
	 */
	public void setRemind_time(int hour, int minute) {
		remind_time = hour + ":" + minute + ":0";
		String h = String.format("%02d", hour);
		String m = String.format("%02d", minute);
		txv_time.setText(Html.fromHtml(h + ":" + m));
	}

	/**
	 * Copies the stored reminder's text, switches, date and time into views and fields, then
	 * parses the date and time strings to seed the pickers. If the query throws SqliteException,
	 * the error is logged and a toast shown. The pickers then stay null and remind_date and
	 * remind_time stay null, so the date and time buttons do nothing and validation refuses to
	 * save.
	 */
	private void initHistory() {
		try {
			Remind remind = scheduleImp.getRemindById(String.valueOf(id));
			edt_title.setText(remind.title);
			edt_content.setText(remind.content);
			ringState = remind.ring;
			setSwitchOnOff(ckb_ring, ringState);
			shakeState = remind.shake;
			setSwitchOnOff(ckb_shake, shakeState);
			remind_time = remind.remind_time;
			remind_date = remind.remind_date;
			String[] array = remind.remind_date.split("-");
			int year = Integer.valueOf(array[0]);
			int mouth = Integer.valueOf(array[1]);
			int day = Integer.valueOf(array[2]);
			array = remind.remind_time.split(":");
			int hour = Integer.valueOf(array[0]);
			int minute = Integer.valueOf(array[1]);
			datePickerDialog_remindDate = new Dialog_DatePicker(this, year, mouth, day, remindDateSetListener);
			timePickerDialog_remindTime = new Dialog_TimePicker(this, hour, minute, remindTimeSetListener);
			setRemind_date(year, mouth, day);
			setRemind_time(hour, minute);
			remindStart = remind;
		} catch (SqliteException e) {
			MTSUtils.write(e);
			showToast(getResources().getString(R.string.msg_database_error));
		}
	}

	private View.OnClickListener onDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The dialog is null when initHistory could not load the reminder; the tap is ignored
			// then.
			if (datePickerDialog_remindDate != null)
				datePickerDialog_remindDate.show();
		}
	};

	private View.OnClickListener onTimeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (timePickerDialog_remindTime != null)
				timePickerDialog_remindTime.show();
		}
	};

	private DialogInterface.OnClickListener onExitClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			Activity_RemindSetting.this.finish();
		}
	};
	private View.OnClickListener onSaveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Validation shows its own error message. On success, the sentinel id chooses insert
			// versus update. finish runs only if that call returns without SqliteException, so a
			// failed save leaves the screen open with the input intact.
			if (validation()) {
				try {
					if (id == Integer.MIN_VALUE) {
						scheduleImp.addRemind(edt_title.getText().toString(), edt_content.getText().toString(), remind_date, remind_time, shakeState, ringState);
					} else {
						scheduleImp.UpdateRemind(id, edt_title.getText().toString(), edt_content.getText().toString(), remind_date, remind_time, shakeState, ringState);
					}
					finish();
				} catch (SqliteException e) {
					MTSUtils.write(e);
					showToast(getResources().getString(R.string.msg_database_error));
					MTSUtils.write(e);
				}
			}
		}
	};

	private Dialog_DatePicker.DatePickerListener remindDateSetListener = new Dialog_DatePicker.DatePickerListener() {
		@Override
		public void select(Dialog dialog, int Year, int mouth, int day) {
			setRemind_date(Year, mouth, day);
		}
	};

	private Dialog_TimePicker.TimePickerListener remindTimeSetListener = new Dialog_TimePicker.TimePickerListener() {
		@Override
		public void select(Dialog dialog, int hour, int minute) {
			setRemind_time(hour, minute);
		}
	};

	/**
	 * 保存Remind 之前 先验证
	 * 
	 */
	private boolean validation() {
		// Returns true only when the trimmed title is non-empty, both date and time strings exist,
		// and the chosen moment lies after now; each failure shows its own dialog or toast.
		boolean back = false;
		if (TextUtils.isEmpty(edt_title.getText().toString().trim())) {
			getDialogManager().showErrorAlertDialog("错误", "提醒内容不应该为空");
			return back;
		}
		// These strings are null only when loading the stored reminder failed, so the database
		// error message is reused.
		if (remind_date == null || remind_time == null) {
			showToast(getResources().getString(R.string.msg_database_error));
			return back;
		}
		String[] array = remind_date.split("-");
		int year = Integer.valueOf(array[0]);
		int mouth = Integer.valueOf(array[1]);
		int day = Integer.valueOf(array[2]);
		array = remind_time.split(":");
		int hour = Integer.valueOf(array[0]);
		int minute = Integer.valueOf(array[1]);
		// plan starts from the current instant and keeps its seconds and milliseconds. A reminder
		// set within the current minute therefore falls at or before currTime, which is created
		// afterwards, and is rejected.
		Calendar plan = Calendar.getInstance();
		plan.set(Calendar.YEAR, year);
		plan.set(Calendar.MONTH, mouth);
		plan.set(Calendar.DATE, day);
		plan.set(Calendar.HOUR_OF_DAY, hour);
		plan.set(Calendar.MINUTE, minute);
		Calendar currTime = Calendar.getInstance();
		if (plan.after(currTime))
			back = true;
		else {
			getDialogManager().showErrorAlertDialog("错误", "提醒时间应晚于当前时间！");
		}
		return back;
	}
}
