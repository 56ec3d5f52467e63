/*
 * Bound Android service that exposes alarm scheduling through ICtsiAlarmService. onCreate builds
 * and initialises a CtsiAlarmManager, binder calls are forwarded through the service's own methods
 * to that manager, and onDestroy cancels every alarm the manager still tracks.
 */
package com.vallalor.alarm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.vallalor.alarm.AlarmPlansManager;
import com.vallalor.alarm.CtsiAlermLog;
import com.vallalor.alarm.RepeatAlarmPlan;
import com.vallalor.alarm.SingleAlarmPlan;

import java.util.List;

public class CtsiAlarmService extends Service {
	private static final String TAG = "CtsiAlarmService";
	private CtsiAlarmService instance;
	private CtsiAlarmManager ctsiAlarmManager;

	@Override
	public IBinder onBind(Intent intent) {
		CtsiAlermLog.log().write(TAG, "mark onBind...");
		// Each bind returns a new stub, and all stubs share this service's manager.
		return new CtsiAlarmServiceImpl();
	}

	@Override
	public void onCreate() {
		CtsiAlermLog.log().write(TAG, "mark onCreate...");
		super.onCreate();
		instance = this;
		ctsiAlarmManager = new CtsiAlarmManager(this);
		// init clears the plan map and seeds request codes before any bound client can add plans.
		ctsiAlarmManager.init();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public void cancelPlan(String id) {
		ctsiAlarmManager.cancelPlan(id);
	}

	public void addRepeatPlans(List<RepeatAlarmPlan> plans) {
		CtsiAlermLog.log().write(TAG, "mark addRepeatPlans...");
		ctsiAlarmManager.addRepeatPlans(plans);
	}

	public void addSinglePlans(List<SingleAlarmPlan> plans) {
		CtsiAlermLog.log().write(TAG, "mark addSinglePlans...");
		ctsiAlarmManager.addSinglePlans(plans);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		CtsiAlermLog.log().write(TAG, "mark onUnbind...");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		CtsiAlermLog.log().write(TAG, "mark onDestroy...");
		// Cancels all tracked alarms before the service goes away.
		ctsiAlarmManager.destroy();
		super.onDestroy();
	}

	public class CtsiAlarmServiceImpl extends ICtsiAlarmService.Stub {

		@Override
		public void cancelPlan(String id) throws RemoteException {
			CtsiAlarmService.this.instance.cancelPlan(id);
		}

		@Override
		public void addRepeatPlans(List<RepeatAlarmPlan> plans)
				throws RemoteException {
			// Repeat plans are scheduled first, then the same list is passed to AlarmPlansManager;
			// single plans are only scheduled.
			CtsiAlarmService.this.instance.addRepeatPlans(plans);
			// 持久化
			AlarmPlansManager.create(plans, true);
		}

		@Override
		public void addSinglePlans(List<SingleAlarmPlan> plans)
				throws RemoteException {
			CtsiAlarmService.this.instance.addSinglePlans(plans);
		}

	}
}
