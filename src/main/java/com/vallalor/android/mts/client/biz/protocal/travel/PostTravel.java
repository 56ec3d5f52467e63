package com.vallalor.android.mts.client.biz.protocal.travel;

/** Body of the business-trip request. */
public class PostTravel {
    private String mdn;
    private int travelStatus;
    private String reason;

    public void setMdn(String mdn) { this.mdn = mdn; }
    public int getTravelStatus() { return travelStatus; }
    public void setTravelStatus(int travelStatus) { this.travelStatus = travelStatus; }
    public void setReason(String reason) { this.reason = reason; }
}
