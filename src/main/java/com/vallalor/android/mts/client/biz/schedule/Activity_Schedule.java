/*
 * Shows a month calendar that marks the days holding reminders. From the bottom buttons, the user
 * can open a new reminder or the plan records for the tapped day. The flipper reports each visible
 * range through calendarListener.refresh, which queries the schedule store and swaps the
 * marked-day list. It reports taps through handleClick, and the bottom buttons read the result.
 * onCreate also schedules a repeating broadcast for reminder alerts.
 */
package com.vallalor.android.mts.client.biz.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.ScheduleInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ScheduleImp;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.view.calendar.CalendarListener;
import com.vallalor.android.mts.client.common.view.calendar.CalendarViewFlipper;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Activity_Schedule extends SimpleActivity {
	/**
	 * Shared across instances; created once in init if still null.
	 */
	public static Remind remindQueue;
	CalendarViewFlipper viewFlipper;

	private AlarmManager am;
	View layout_bottom_tool_left;
	View layout_bottom_tool_right;
	private ScheduleInterface scheduleImp;
	private ArrayList<String> selectList = new ArrayList<String>();
	private Calendar selectedCalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title=getIntent().getStringExtra("title");
		setTitle(getDefaultApplication().getSkinManager().title_main_calendar(title));
		setContentView(R.layout.activity_schedule_calendar, R.layout.layout_schedule_buttons);
		hideBottomLine();
		init();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flipper is set up once with today and the shared selectList. Later starts, such as
		// returning from the reminder screen, only reload the shown month so new marks appear.
		if (viewFlipper == null) {
			viewFlipper = (CalendarViewFlipper) findViewById(R.id.vf_calendar);
			viewFlipper.init(Calendar.getInstance(), selectList, calendarListener);
		} else {
			viewFlipper.refreshActivedMonth();
		}
	}

	/**
	 * Besides wiring the buttons, registers a broadcast with action "Calendar_Alert_Action" on
	 * AlarmManager.RTC starting at time 0. That time is already past, so it fires at once and then
	 * every 20 * 1000 ms. The same request code, action and flags yield the same PendingIntent, so
	 * each onCreate replaces the alarm rather than adding another.
	 */
	private void init() {
		layout_bottom_tool_left = findViewById(R.id.layout_bottom_tool_left);
		layout_bottom_tool_right = findViewById(R.id.layout_bottom_tool_right);
		layout_bottom_tool_left.setOnClickListener(onViewClickListener);
		layout_bottom_tool_right.setOnClickListener(onViewClickListener);
		if (remindQueue == null)
			remindQueue = new Remind();
		if (am == null)
			am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		Intent elapsedRealtimeIntent = new Intent("Calendar_Alert_Action");
		PendingIntent elapsedRealtimePI = PendingIntent.getBroadcast(this, 0, elapsedRealtimeIntent, 0);
		am.setRepeating(AlarmManager.RTC, 0, 20 * 1000, elapsedRealtimePI);

		scheduleImp = new ScheduleImp(this);
	}

	private View.OnClickListener onViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Reads the date from the last handleClick; the raw Calendar.MONTH value is passed to
			// both target screens.
			int year = selectedCalendar.get(Calendar.YEAR);
			int mouth = selectedCalendar.get(Calendar.MONTH);
			int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
			if (view == layout_bottom_tool_left) {
				Activity_RemindSetting.AddTodayRemindSettingActivity(Activity_Schedule.this, year, mouth, day);
			} else if (view == layout_bottom_tool_right) {
				Intent intent = new Intent(Activity_Schedule.this, Activity_PlanRecords.class);
				intent.putExtra("year", year);
				intent.putExtra("month", mouth);
				intent.putExtra("day", day);
				Activity_Schedule.this.startActivity(intent);
			}
		}
	};

	private CalendarListener calendarListener = new CalendarListener() {
		@Override
		public void refresh(CalendarViewFlipper cv, long start, long end) {
			Calendar c_min = Calendar.getInstance();
			Calendar c_max = Calendar.getInstance();

			c_min.setTimeInMillis(start);
			c_max.setTimeInMillis(end);

			String str_min = parse(c_min);
			String str_max = parse(c_max);

			List<String> times;
			try {
				times = scheduleImp.getScheduledDay(str_min, str_max);
				// The list is cleared and refilled rather than replaced, so the object handed to
				// the flipper stays current. On SqliteException only the message is logged and the
				// old marks remain.
				selectList.clear();
				for (String time : times) {
					selectList.add(time);
				}
				cv.setSelectedDateList(selectList);
			} catch (SqliteException e) {
				MTSUtils.write(e.getMessage());
			}

		}

		@Override
		public void handleClick(Calendar calendar) {
			selectedCalendar = calendar;
		}
	};

	/**
	 * Joins the year, month and day fields with "-", each passed through
	 * DateUtil.DateFormatInteger, to form the range bounds for getScheduledDay.
	 */
	private String parse(Calendar c) {
		return DateUtil.DateFormatInteger(c.get(Calendar.YEAR)) + "-" + DateUtil.DateFormatInteger(c.get(Calendar.MONTH)) + "-" + DateUtil.DateFormatInteger(c.get(Calendar.DATE));
	}
}
