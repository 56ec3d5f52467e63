/*
 * Plain holder for the parameters of an application list query: an mdn, a result limit, a status
 * code and a begin/end time window. Each field has a getter and a setter, and no value is checked.
 */
package com.vallalor.android.mts.client.biz.application;

public class ApplicationListRequest {

	private String mdn;
	private int limit;
	private int currentStatus;
	private long beginTime;
	private long endTime;
	
	public String getMdn() {
		return mdn;
	}
	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public int getCurrentStatus() {
		return currentStatus;
	}
	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
