/*
 * Holds one crash upload payload: the phone number, a device label and the stored log bodies, as
 * built by CrashMessageDataManager and serialized for posting.
 */
package com.vallalor.android.mts.client.common.application.crash.model;

import android.os.Build;

import java.util.ArrayList;

public class CrashMessage {
	String mdn;
	String device;
	ArrayList<CrashMessageBody> logs;
	
	public CrashMessage() {
		
	}
	public CrashMessage(String mdn, ArrayList<CrashMessageBody> logs) {
		this.mdn = mdn;
		this.logs = logs;
		// The device label joins manufacturer and model with " : "; the no-argument constructor
		// leaves it and the other fields null.
		device =  Build.MANUFACTURER + " : " + Build.MODEL;
	}
	public String getMdn() {
		return mdn;
	}
	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public ArrayList<CrashMessageBody> getLogs() {
		return logs;
	}
	public void setLogs(ArrayList<CrashMessageBody> logs) {
		this.logs = logs;
	}
}
