/*
 * Visit-status section of the init-status response: a numeric state plus the visit log and
 * customer ids as strings.
 */
package com.vallalor.android.mts.client.biz.protocal;

/**
 * 拜访状态
 */
public class VisitCheck {
	private int visitState;
	private String visitLogId;
	private String visitCustomerId;

	public int getVisitState() {
		return visitState;
	}

	public void setVisitState(int visitState) {
		this.visitState = visitState;
	}

	public String getVisitLogId() {
		return visitLogId;
	}

	public void setVisitLogId(String visitLogId) {
		this.visitLogId = visitLogId;
	}

	public String getVisitCustomerId() {
		return visitCustomerId;
	}

	public void setVisitCustomerId(String visitCustomerId) {
		this.visitCustomerId = visitCustomerId;
	}

}
