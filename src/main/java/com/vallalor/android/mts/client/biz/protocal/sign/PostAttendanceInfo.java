/*
 * The payload of a PostAttendanceResponse: a list of Attendance records and an int sign mode.
 */
package com.vallalor.android.mts.client.biz.protocal.sign;

import com.vallalor.android.mts.client.entity.biz.Attendance;

import java.util.ArrayList;
import java.util.List;

public class PostAttendanceInfo {

	private ArrayList<Attendance> atts;
	
	private int signMode;

	public int getSignMode() {
		return signMode;
	}

	public void setSignMode(int signMode) {
		this.signMode = signMode;
	}

	/**
	 * Returns the stored list itself, so a caller who edits it edits this object; null until
	 * setAtts is called.
	 */
	public List<Attendance> getAtts() {
		return atts;
	}

	public void setAtts(ArrayList<Attendance> atts) {
		this.atts = atts;
	}

}
