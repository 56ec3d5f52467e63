/*
 * Parcelable alarm plan that adds a first wake time and a repeat interval to the fields of
 * BaseAlarmPlan, so repeating plans can pass through the alarm service binder.
 */
package com.vallalor.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

public class RepeatAlarmPlan extends BaseAlarmPlan {

	/**
	 * 初始触发时间
	 */
	long wakeTime;

	/**
	 * 触发间隔
	 */
	long interval;

	public RepeatAlarmPlan() {
		super();
	}

	public RepeatAlarmPlan(String action, int type, String extra, long wakeTime,
			long interval) throws UnsupportedEncodingException {
		super(action, type, extra);
		this.wakeTime = wakeTime;
		this.interval = interval;
	}

	public long getWakeTime() {
		return wakeTime;
	}

	public void setWakeTime(long wakeTime) {
		this.wakeTime = wakeTime;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass writes its fields first; the two longs must follow in the same order the
		// Parcel constructor reads them back.
		super.writeToParcel(dest, flags);
		dest.writeLong(wakeTime);
		dest.writeLong(interval);
	}

	/**
	 * Used by the Parcel framework to rebuild instances through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<RepeatAlarmPlan> CREATOR = new Parcelable.Creator<RepeatAlarmPlan>() {
		public RepeatAlarmPlan createFromParcel(Parcel in) {
			return new RepeatAlarmPlan(in);
		}

		public RepeatAlarmPlan[] newArray(int size) {
			return new RepeatAlarmPlan[size];
		}
	};

	private RepeatAlarmPlan(Parcel source) {
		super(source);
		wakeTime = source.readLong();
		interval = source.readLong();
	}
}
