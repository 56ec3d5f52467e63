package com.vallalor.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallalor.alarm.service.AlarmUtils;

import java.io.UnsupportedEncodingException;

/**
 * Common part of an alarm plan: the broadcast action, the AlarmManager type and an extra string.
 * The id follows from action and extra (AlarmUtils.getId), so re-adding a plan replaces it.
 */
public abstract class BaseAlarmPlan implements Parcelable {

	String id;
	String action;
	int type;
	String extra;

	public BaseAlarmPlan() {
	}

	public BaseAlarmPlan(String action, int type, String extra) throws UnsupportedEncodingException {
		this.action = action;
		this.type = type;
		this.extra = extra;
		this.id = AlarmUtils.getId(action, extra);
	}

	protected BaseAlarmPlan(Parcel source) {
		id = source.readString();
		action = source.readString();
		type = source.readInt();
		extra = source.readString();
	}

	public String getId() {
		return id;
	}

	public String getAction() {
		return action;
	}

	public int getType() {
		return type;
	}

	public String getExtra() {
		return extra;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(action);
		dest.writeInt(type);
		dest.writeString(extra);
	}
}
