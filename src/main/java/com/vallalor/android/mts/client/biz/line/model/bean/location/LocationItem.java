package com.vallalor.android.mts.client.biz.line.model.bean.location;

/** One position sent with the inspection location upload. */
public class LocationItem {
    private double latitude;
    private double longitude;
    private int altitude;
    private int deviation;
    private int direction;
    private int source;
    private int speed;
    private long time;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public void setAltitude(int altitude) { this.altitude = altitude; }
    public void setDeviation(int deviation) { this.deviation = deviation; }
    public void setDirection(int direction) { this.direction = direction; }
    public void setSource(int source) { this.source = source; }
    public void setSpeed(int speed) { this.speed = speed; }
    public void setTime(long time) { this.time = time; }
}
