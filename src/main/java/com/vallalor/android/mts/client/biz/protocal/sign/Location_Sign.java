/*
 * Holds one device location: longitude, latitude, a description text and three int flags, each
 * with a plain getter and setter. The fields are package-private, so code in this package can read
 * and write them without the accessors.
 */
package com.vallalor.android.mts.client.biz.protocal.sign;

public class Location_Sign {
    int locType;   //定位类型
    /**
     * Stored as given with no range check, and 0.0 until set.
     */
    double lon;
    double lat;
    String actualLocdesc;
    int locMode;
    int isOffset;

    public int getLocMode() {
        return locMode;
    }

    public void setLocMode(int locMode) {
        this.locMode = locMode;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public int getIsOffset() {
        return isOffset;
    }

    public void setIsOffset(int isOffset) {
        this.isOffset = isOffset;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getActualLocdesc() {
        return actualLocdesc;
    }

    public void setActualLocdesc(String actualLocdesc) {
        this.actualLocdesc = actualLocdesc;
    }
}
