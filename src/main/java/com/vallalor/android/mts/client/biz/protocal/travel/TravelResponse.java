package com.vallalor.android.mts.client.biz.protocal.travel;

/** Payload of the business-trip reply. */
public class TravelResponse {
    private int rcode;
    private int responseCode;
    private String reason;
    private long time;

    public int getRcode() { return rcode; }
    public int getResponseCode() { return responseCode; }
    public String getReason() { return reason; }
    public long getTime() { return time; }
}
