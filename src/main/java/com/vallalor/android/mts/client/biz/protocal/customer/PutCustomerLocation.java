package com.vallalor.android.mts.client.biz.protocal.customer;

/** Body of the customer relocation request. */
public class PutCustomerLocation {
    private double lat;
    private double lon;
    private int accuracy;
    private int isOffsetted;

    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public void setAccuracy(int accuracy) { this.accuracy = accuracy; }
    public void setIsOffsetted(int isOffsetted) { this.isOffsetted = isOffsetted; }
}
