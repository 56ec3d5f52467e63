/*
 * Registers alarm plans with the Android AlarmManager and remembers, per plan id, the
 * PendingIntent it used, so a plan can later be cancelled or replaced. init clears the map and
 * seeds the random request codes, so it belongs before any add; each add builds a broadcast
 * PendingIntent, which first cancels any alarm already held for that id, then registers and stores
 * it. cancelPlan unregisters and forgets one id, and destroy cancels every remembered plan.
 * Whichever entry point runs first fetches the AlarmManager.
 */
package com.vallalor.alarm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.vallalor.alarm.BaseAlarmPlan;
import com.vallalor.alarm.CtsiAlermLog;
import com.vallalor.alarm.RepeatAlarmPlan;
import com.vallalor.alarm.SingleAlarmPlan;
import com.vallalor.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CtsiAlarmManager {
	public final static String ALARM_TIME_ACTION = "ALARM_TIME_ACTION";
	/**
	 * This extra key ends with a space, so receivers must read it through this constant.
	 */
	public final static String ALARM_ACTION="ALARM_ACTION ";
	public final static String ALARM_EXTRA="ALARM_EXTRA";
	public final static String BROADCAST_SIGN_TIME = "BROADCAST_SIGN_TIME";

	private AlarmManager alarmManager;
	private Context context;
	/**
	 * Maps each plan id to the PendingIntent registered for it; only ids present here can be
	 * cancelled.
	 */
	private HashMap<String, PendingIntent> alarmPlans = new HashMap<String, PendingIntent>();

	private long seed;
	@SuppressWarnings("unused")
	private static final String TAG = "CtsiAlarmManager";
	// 用于生成 RequestCode 的随机数
	private Random r;

	public CtsiAlarmManager(Context c) {
		this.context = c;
	}

	public void init() {
		alarmPlans.clear();
		seed = new Date().getTime();
	}

	public void destroy() {
		// Takes a fresh first key on each pass because cancelPlan removes entries; removing while
		// iterating the key set would throw ConcurrentModificationException.
		while(alarmPlans.keySet().size()>0){
			String key = alarmPlans.keySet().iterator().next();
			this.cancelPlan(key);
		}
		alarmPlans.clear();
	}

	public void addAlarmPlans(List<BaseAlarmPlan> plans) {
		for (BaseAlarmPlan p : plans) {
			if (p instanceof RepeatAlarmPlan) {
				addRepeatPlan((RepeatAlarmPlan) p);
			} else if (p instanceof SingleAlarmPlan) {
				addSinglePlan((SingleAlarmPlan) p);
			}
		}
	}

	public void addRepeatPlans(List<RepeatAlarmPlan> plans) {
		for (RepeatAlarmPlan plan : plans) {
			addRepeatPlan(plan);
		}
	}

	public void addSinglePlans(List<SingleAlarmPlan> plans) {
		for (SingleAlarmPlan plan : plans) {
			addSinglePlan(plan);
		}
	}

	public void addRepeatPlan(RepeatAlarmPlan p) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context.getApplicationContext()
					.getSystemService(Context.ALARM_SERVICE);
		}
		CtsiAlermLog.log().write(
				"***********add RepeatPlan**************************");
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTimeInMillis(p.getWakeTime());
		// Only the hour and minute of the stored wake time are used; the date is recomputed as
		// their next occurrence, so 07:15 on any past day becomes 07:15 today or tomorrow.
		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		// 日志
		CtsiAlermLog.log().write("id=" + p.getId());
		CtsiAlermLog.log().write("interval=" + p.getInterval());
		long waketime_new = AlarmUtils.getWakeTime(h, m);

		CtsiAlermLog.log().write(
				"nextWakeTime="
						+ DateUtil.GetFullFormatDateString(new Date(
								waketime_new)));
		PendingIntent intent = this.getPendingIntent(p);
		alarmManager.setRepeating(p.getType(), waketime_new, p.getInterval(),
				intent);
		alarmPlans.put(p.getId(), intent);

		CtsiAlermLog.log()
				.write("***********add RepeatPlan finished************************** /n");
	}

	public void addSinglePlan(SingleAlarmPlan p) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context.getApplicationContext()
					.getSystemService(Context.ALARM_SERVICE);
		}
		PendingIntent intent = this.getPendingIntent(p);
		alarmManager.set(p.getType(), p.getWakeTime(), intent);
		alarmPlans.put(p.getId(), intent);
	}

	private PendingIntent getPendingIntent(BaseAlarmPlan p) {
		// Cancelling first keeps at most one registered alarm per plan id.
		this.cancelPlan(p.getId());
		if (r == null) {
			r = new Random(seed);
		}
		
		
		// Distinct request codes keep PendingIntents with the same target apart, since
		// FLAG_UPDATE_CURRENT would otherwise overwrite the extras of a matching existing one.
		int requestCode = Math.abs(r.nextInt());
		
		Intent intent = null;
		try {
			// Targets the receiver class directly when it is on the classpath, otherwise falls
			// back to an implicit BROADCAST_SIGN_TIME broadcast.
			Class<?> cls = Class.forName("com.vallalor.android.mts.client.biz.background.timer.CTSITimerReceiver");
			intent = new Intent(context, cls);
		} catch (ClassNotFoundException e) {
			intent = new Intent(BROADCAST_SIGN_TIME);
		}
		CtsiAlermLog.log().write("requestCode=" + requestCode);
		intent.putExtra(ALARM_EXTRA, p.getExtra());
		intent.putExtra(ALARM_ACTION, p.getAction());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	public void cancelPlan(String id) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) context.getApplicationContext()
					.getSystemService(Context.ALARM_SERVICE);
		}
		if (alarmPlans.containsKey(id)) {
			// 日志
			CtsiAlermLog.log().write("cancel：" + id);
			alarmManager.cancel(alarmPlans.get(id));
			alarmPlans.remove(id);
		}
	}
	
}
