/*
 * Parcelable one-shot alarm plan: the fields of BaseAlarmPlan plus the wake time that
 * CtsiAlarmManager passes unchanged to AlarmManager.set.
 */
package com.vallalor.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;

public class SingleAlarmPlan extends BaseAlarmPlan {

	/**
	 * 触发时间
	 */
	long wakeTime;

	public SingleAlarmPlan() {
		super();
	}

	public SingleAlarmPlan(String action, int type, String extra, long wakeTime)
			throws UnsupportedEncodingException {
		super(action, type, extra);
		this.wakeTime = wakeTime;
	}

	public long getWakeTime() {
		return wakeTime;
	}

	public void setWakeTime(long wakeTime) {
		this.wakeTime = wakeTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor: superclass fields first, then wakeTime.
		super.writeToParcel(dest, flags);
		dest.writeLong(wakeTime);
	}

	public static final Parcelable.Creator<SingleAlarmPlan> CREATOR = new Parcelable.Creator<SingleAlarmPlan>() {
		public SingleAlarmPlan createFromParcel(Parcel in) {
			return new SingleAlarmPlan(in);
		}

		public SingleAlarmPlan[] newArray(int size) {
			return new SingleAlarmPlan[size];
		}
	};

	/**
	 * Reached only through CREATOR when a plan is unparceled.
	 */
	private SingleAlarmPlan(Parcel source) {
		super(source);
		wakeTime = source.readLong();
	}
}
