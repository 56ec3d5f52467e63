package com.vallalor.android.mts.client.biz.line.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A track point of an inspection. */
public class Location implements Parcelable {
    private double lat;
    private double lon;

    public Location(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }

    public Location() {
    }

    protected Location(Parcel in) {
        lat = in.readDouble();
        lon = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override public Location createFromParcel(Parcel in) { return new Location(in); }
        @Override public Location[] newArray(int size) { return new Location[size]; }
    };
}
