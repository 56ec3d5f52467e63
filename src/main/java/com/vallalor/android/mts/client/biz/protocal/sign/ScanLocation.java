package com.vallalor.android.mts.client.biz.protocal.sign;

/** Position of an attendance scan. */
public class ScanLocation {
    private double lat;
    private double lon;
    private int distance;
    private String locationDesc;

    public void setLat(double lat) { this.lat = lat; }
    public void setLon(double lon) { this.lon = lon; }
    public void setDistance(int distance) { this.distance = distance; }
    public void setLocationDesc(String locationDesc) { this.locationDesc = locationDesc; }
}
