/*
 * Lets the user choose which weekdays and which times of day get sign-in reminders, saves them,
 * and reschedules repeating alarms. The weekday choice lives in value_policy as a 7-bit mask: it
 * is loaded from C, expanded into isReminddays for the weekday list, and rebuilt on each tap.
 * Reminder times sit in times, kept sorted, under a header row that opens Dialog_SignSetting. On
 * leaving, done() does one of three things: it rejects the settings, clears all stored plans, or
 * binds CTSITimerService. In the last case onServiceConnected cancels the old plans, registers one
 * daily plan per time, stores them, unbinds and finishes.
 */
package com.vallalor.android.mts.client.biz.sign;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.alarm.RepeatAlarmPlan;
import com.vallalor.alarm.service.AlarmUtils;
import com.vallalor.alarm.service.ICtsiAlarmService;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.timer.AlarmPlans;
import com.vallalor.android.mts.client.biz.background.timer.CTSITimerService;
import com.vallalor.android.mts.client.biz.moresetting.SettingItem;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Activity_SignSetting extends SimpleActivity {
	private static final String TAG = Activity_SignSetting.class.getSimpleName();
	ScrollView layout_main;

	// 考勤日设置
	ListView lsv_date;
	List<SettingItem> remindDays;
	/**
	 * Bit i is set when row i of the weekday list is selected; for example 31 (binary 0011111)
	 * selects the first five rows.
	 */
	private int value_policy = 0;
	/**
	 * One flag per weekday row, in the same order as remindDays, so the mask and the list can be
	 * converted by index.
	 */
	private boolean[] isReminddays = new boolean[7];

	// 提醒时间设置
	ListView lsv_alarm;
	/**
	 * Reminder times, kept sorted by minute of day; alarm-list row k+1 shows times[k] because row
	 * 0 is the header.
	 */
	ArrayList<SettingTime> times;

	/**
	 * Inflates a fresh row on every call. The tick image comes from isReminddays, not from the
	 * SettingItem icon, so remindDays and isReminddays must both hold 7 entries.
	 */
	BaseAdapter adapter_settingRemindDay = new BaseAdapter() {
		@Override
		public int getCount() {
			return remindDays.size();
		}

		@Override
		public Object getItem(int position) {
			return remindDays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void removeAll() {
			remindDays.clear();
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.adapter_settingitem_remind_date, null);
			ImageView img_imgView = (ImageView) view.findViewById(R.id.img_image);
			TextView txv_fristLetter = (TextView) view.findViewById(R.id.txv_fristLetter);
			TextView txv_name = (TextView) view.findViewById(R.id.txv_name);

			SettingItem item = remindDays.get(position);
			if (isReminddays[position])
				img_imgView.setImageResource(R.drawable.img_template_item_option_selected);
			else
				img_imgView.setImageResource(R.drawable.img_template_item_option_unselect);
			// The label is split so that its first character fills the round letter view and the
			// rest fills the name; an empty label would throw here.
			txv_fristLetter.setText(item.getText().substring(0, 1));
			txv_name.setText(item.getText().substring(1));
			return view;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signsetting);
		setTitle("考勤提醒设置");
		// The weekday list is set up before the alarm list, and both need the content view set
		// just above so that findViewById works.
		initRemindWeek();
		initAlarms();
		layout_main = (ScrollView) findViewById(R.id.layout_main);
		layout_main.smoothScrollTo(0, 0);
	}

	private void initRemindWeek() {
		// setRemindDays expands the stored mask, so it must run after value_policy is read.
		value_policy = C.GetInstance().getSignAlarmDate(this);
		setRemindDays();
		lsv_date = (ListView) findViewById(R.id.lsv_date);
		// The list must be filled before setAdapter at the end, because getCount reads
		// remindDays.size().
		remindDays = new ArrayList<SettingItem>();
		// 数据初始化
		remindDays.add(new SettingItem("每星期一", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期二", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期三", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期四", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期五", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期六", R.drawable.img_template_item_option_selected, null));
		remindDays.add(new SettingItem("每星期日", R.drawable.img_template_item_option_selected, null));
		lsv_date.setAdapter(adapter_settingRemindDay);
		lsv_date.setSelected(false);
		lsv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the flag and swaps this row's image in place, without
				// notifyDataSetChanged. The new mask is only persisted when done() runs.
				isReminddays[position] = !isReminddays[position];
				ImageView v = (ImageView) view.findViewById(R.id.img_image);
				v.setImageResource(isReminddays[position] ? R.drawable.img_template_item_option_selected : R.drawable.img_template_item_option_unselect);
				value_policy = caculatePolocyValue();
			}
		});
		// The title-bar back button and the hardware back key both go through done(), so every
		// exit applies the settings.
		this.setOnBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
	}

	/**
	 * Reads the low 7 bits, least significant first, into the row flags; e.g. 5 (binary 101) marks
	 * rows 0 and 2, and higher bits are ignored.
	 */
	private void setRemindDays() {
		int tempPoplcy = value_policy;
		for (int i = 0; i < 7; i++) {
			if ((tempPoplcy & 1) > 0) {
				isReminddays[i] = true;
			} else {
				isReminddays[i] = false;
			}
			tempPoplcy = tempPoplcy >>> 1;
		}
	}

	/**
	 * Inverse of setRemindDays: each selected row i ORs in 1 << i, so rows 0 and 2 give 1 | 4 = 5.
	 */
	private int caculatePolocyValue() {
		int tempPolocy = 0;
		int temp = 1;
		for (int i = 0; i < 7; i++) {
			if (isReminddays[i]) {
				tempPolocy |= temp;
			}
			temp = temp << 1;
		}
		return tempPolocy;
	}

	/**
	 * Rebuilds the editable times from each stored plan's extra, which onServiceConnected writes
	 * as "hour:minute". An extra without ':' or with non-numeric parts throws here.
	 */
	private void initAlarms() {
		AlarmPlans alarmPlans = C.GetInstance().getAlarmPlans(Activity_SignSetting.this);
		times = new ArrayList<SettingTime>();
		if (alarmPlans != null && alarmPlans.getSignPlans() != null) {
			// 依次取出item值
			for (RepeatAlarmPlan p : alarmPlans.getSignPlans()) {
				String alarm[] = p.getExtra().split(":");
				int hour_alarm = Integer.valueOf(alarm[0]);
				int minute_alarm = Integer.valueOf(alarm[1]);
				times.add(new SettingTime(hour_alarm, minute_alarm));
			}
		}
		sort();
		lsv_alarm = (ListView) findViewById(R.id.lsv_alarm);
		lsv_alarm.setAdapter(adapter_alarm);
		lsv_alarm.setOnItemClickListener(onItemClickListener);
	}

	private void sort() {
		Collections.sort(times, comparator);
	}

	@Override
	public void onBackPressed() {
		done();
	}

	/**
	 * Outcomes: if times exist but no weekday is chosen, it warns and stays. If neither exists and
	 * a service is already bound, it cancels and clears everything and then closes. Otherwise it
	 * saves the mask and binds the timer service to apply the times.
	 */
	private void done() {
		if (value_policy == 0 && times.size() > 0) {
			this.getDialogManager().showErrorAlertDialog("提示", "请选择提醒周期");
		} else if (value_policy == 0 && times.size() == 0 && alarmService != null) {
			AlarmPlans plans = C.GetInstance().getAlarmPlans(Activity_SignSetting.this);
			if (plans != null)
				try {
					if (plans.getSignPlans() != null) {
						for (RepeatAlarmPlan p : plans.getSignPlans()) {
							alarmService.cancelPlan(p.getId());
						}
					}
				} catch (Exception e) {
					MTSUtils.write(e);
				}
			// 清空所有的定时器
			C.GetInstance().setSignAlarmDate(this, value_policy);
			C.GetInstance().setAlarmPlans(this, null);
			finish();
			overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
		} else {
			// The mask is saved now, but the alarm plans are rewritten only once the bind
			// completes in conn.onServiceConnected.
			C.GetInstance().setSignAlarmDate(this, value_policy);
			Intent i = new Intent(Activity_SignSetting.this, CTSITimerService.class);
			// If the bind fails, the activity stays open and shows a dialog whose exit button
			// finishes it.
			if (!getDefaultApplication().bindService(i, conn, Context.BIND_AUTO_CREATE)) {
				getDialogManager().showFullDialog("提示", "提醒时间未能生效，请联系客服", "确定", "退出", null, null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Activity_SignSetting.this.finish();
					}
				}, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * A mutable hour/minute pair, so editing a row changes the entry in place.
	 */
	class SettingTime {
		private int h;
		private int m;

		public SettingTime(int h, int m) {
			this.h = h;
			this.m = m;
		}

		public int getH() {
			return h;
		}

		public void setH(int h) {
			this.h = h;
		}

		public int getM() {
			return m;
		}

		public void setM(int m) {
			this.m = m;
		}
	}

	/**
	 * Reports times.size() + 1 rows with the header at row 0. A recycled convertView can be cast
	 * to ViewHolder because this getView only ever returns ViewHolder instances.
	 */
	private BaseAdapter adapter_alarm = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView;
			} else {
				viewHolder = new ViewHolder();
			}
			if (position == 0) {
				viewHolder.setDetails(0, 0, 0);
			} else {
				// Row positions are one ahead of times indexes because of the header.
				SettingTime t = times.get(position - 1);
				viewHolder.setDetails(position, t.h, t.m);
			}
			return viewHolder;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return times.size() + 1;
		}
	};

	/**
	 * Orders by minute of day: 8:30 gives 510 and 18:05 gives 1085, so the result is negative.
	 * With hours 0-23 and minutes 0-59 the subtraction cannot overflow.
	 */
	private Comparator<SettingTime> comparator = new Comparator<SettingTime>() {
		@Override
		public int compare(SettingTime left, SettingTime right) {
			int weight_left = left.h * 60 + left.m;
			int weight_right = right.h * 60 + right.m;
			return weight_left - weight_right;
		}
	};

	/**
	 * Row 0 opens the picker at 00:00 to add a time. Any other row opens it at the time cached on
	 * that row's ViewHolder, to edit or delete it.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewHolder viewHolder = (ViewHolder) view;
			if (position == 0) {
				new Dialog_SignSetting(Activity_SignSetting.this, position, 0, 0, timePickerListener).show();
			} else {
				new Dialog_SignSetting(Activity_SignSetting.this, position, viewHolder.h, viewHolder.m, timePickerListener).show();
			}
		}
	};

	/**
	 * The row view itself. It keeps its position and time so the click listener can read them
	 * straight from the clicked view.
	 */
	class ViewHolder extends FrameLayout {
		int position;
		int h;
		int m;
		TextView txv_name;
		TextView txv_time;
		View layout_header;
		View layout_items;

		public ViewHolder() {
			super(Activity_SignSetting.this);
			getLayoutInflater().inflate(R.layout.adapter_settingitem_remind_time, this);
			txv_name = (TextView) findViewById(R.id.txv_name);
			txv_time = (TextView) findViewById(R.id.txv_time);
			layout_header = findViewById(R.id.layout_header);
			layout_items = findViewById(R.id.layout_items);
		}

		/**
		 * Position 0 shows only the header part; every other position shows only the "提醒时间" label
		 * and the time.
		 */
		protected void setDetails(int position, int h, int m) {
			this.position = position;
			this.h = h;
			this.m = m;
			if (position == 0) {
				layout_header.setVisibility(View.VISIBLE);
				layout_items.setVisibility(View.GONE);
			} else {
				txv_name.setText("提醒时间");
				txv_time.setText(DateUtil.DateFormatInteger(h) + ":" + DateUtil.DateFormatInteger(m));
				layout_header.setVisibility(View.GONE);
				layout_items.setVisibility(View.VISIBLE);
			}
		}
	}

	private Dialog_SignSetting.TimePickerListener timePickerListener = new Dialog_SignSetting.TimePickerListener() {
		@Override
		public void select(Dialog dialog, int position, int hour, int min) {
			// The header row adds a time unless the exact hour and minute already exist, in which
			// case it shows an error and nothing changes.
			if (position == 0) {
				boolean repeated = false;
				for (SettingTime t : times) {
					if (hour == t.getH() && min == t.getM()) {
						repeated = true;
						break;
					}
				}
				if (!repeated) {
					SettingTime t = new SettingTime(hour, min);
					times.add(t);
				} else {
					getDialogManager().showErrorAlertDialog("提示", "请不要重复设置提醒时间");
				}
			} else {
				// Editing changes the entry in place; the sort below moves it if its order
				// changed.
				SettingTime t = times.get(position - 1);
				t.setH(hour);
				t.setM(min);
			}
			// Re-sorts because adding appends at the end and editing can break the order.
			sort();
			adapter_alarm.notifyDataSetChanged();
		}

		@Override
		public void delete(Dialog dialog, int position) {
			// The dialog's row position is one ahead of the list index, as in getView.
			times.remove(position - 1);
			sort();
			adapter_alarm.notifyDataSetChanged();
		}
	};

	// 更新计划任务数据
	private ICtsiAlarmService alarmService;
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Cancels every previously stored sign plan by id before registering new ones, so
			// stale times do not keep firing.
			alarmService = ICtsiAlarmService.Stub.asInterface(binder);
			try {
				AlarmPlans plans = C.GetInstance().getAlarmPlans(Activity_SignSetting.this);
				if (plans != null && plans.getSignPlans() != null) {
					for (RepeatAlarmPlan p : plans.getSignPlans()) {
						alarmService.cancelPlan(p.getId());
					}
				}
				ArrayList<RepeatAlarmPlan> alarms = new ArrayList<RepeatAlarmPlan>();
				for (SettingTime t : times) {
					// Each time becomes one plan repeating every AlarmManager.INTERVAL_DAY from
					// its next wake time. The weekday mask is not part of the plan; it is saved
					// separately through setSignAlarmDate.
					final long wakeTime = AlarmUtils.getWakeTime(t.h, t.m);
					// This "hour:minute" extra is the format that initAlarms splits on ':' when
					// the screen reopens.
					String extra_alarm = DateUtil.DateFormatInteger(t.h) + ":" + DateUtil.DateFormatInteger(t.m);
					RepeatAlarmPlan sign_plan = new RepeatAlarmPlan("BROADCAST_SIGN_TIME", 0, extra_alarm, wakeTime, AlarmManager.INTERVAL_DAY);
					alarms.add(sign_plan);
				}
				// With no stored container yet, a new one is created so the plans can still be
				// saved.
				if (plans == null)
					plans = new AlarmPlans();
				plans.setSignPlans(alarms);
				alarmService.addRepeatPlans(alarms);
				C.GetInstance().setAlarmPlans(Activity_SignSetting.this, plans);
				showToast("提醒设置已生效");
			} catch (Exception e) {
				MTSUtils.write(e);
			}
			getDefaultApplication().unbindService(conn);
			finish();
		}
	};
}
