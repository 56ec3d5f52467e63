/*
 * Travel-status section of the init-status response: a numeric state, the reason, and the start
 * time held as a long.
 */
package com.vallalor.android.mts.client.biz.protocal;

/**
 * 出差状态详情
 */
public class TravelCheck {
	private int travelState;
	private String travelReason;
	private long travelStartTime;

	public int getTravelState() {
		return travelState;
	}

	public void setTravelState(int travelState) {
		this.travelState = travelState;
	}

	public String getTravelReason() {
		return travelReason;
	}

	public void setTravelReason(String travelReason) {
		this.travelReason = travelReason;
	}

	public long getTravelStartTime() {
		return travelStartTime;
	}

	public void setTravelStartTime(long travelStartTime) {
		this.travelStartTime = travelStartTime;
	}

}
