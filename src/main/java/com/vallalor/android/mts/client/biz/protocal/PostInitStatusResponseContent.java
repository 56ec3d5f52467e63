/*
 * Payload of PostInitStatusResponse. It groups the sign, travel and visit status sections returned
 * together by the init-status request.
 */
package com.vallalor.android.mts.client.biz.protocal;

public class PostInitStatusResponseContent {
	SignCheck signCheck;
	TravelCheck travelCheck;
	VisitCheck visitCheck;

	public SignCheck getSignCheck() {
		return signCheck;
	}

	public void setSignCheck(SignCheck signCheck) {
		this.signCheck = signCheck;
	}

	public TravelCheck getTravelCheck() {
		return travelCheck;
	}

	public void setTravelCheck(TravelCheck travelCheck) {
		this.travelCheck = travelCheck;
	}

	public VisitCheck getVisitCheck() {
		return visitCheck;
	}

	public void setVisitCheck(VisitCheck visitCheck) {
		this.visitCheck = visitCheck;
	}

}
