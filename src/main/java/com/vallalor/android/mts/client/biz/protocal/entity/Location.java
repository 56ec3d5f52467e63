package com.vallalor.android.mts.client.biz.protocal.entity;

/** A position sent with visit requests. */
public class Location {
    private double lat;
    private double lon;
    private int isOffset;
    private int locType;
    private int locMode;

    public void setLat(double lat) { this.lat = lat; }
    public void setLon(double lon) { this.lon = lon; }
    public void setIsOffset(int isOffset) { this.isOffset = isOffset; }
    public void setLocType(int locType) { this.locType = locType; }
    public void setLocMode(int locMode) { this.locMode = locMode; }
}
