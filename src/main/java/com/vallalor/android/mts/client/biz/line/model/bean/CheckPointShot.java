/*
 * Holds one check point's index, name, description, longitude, latitude and status. It is
 * Parcelable so it can be passed through a Parcel between Android components. The setters store
 * values as given, with no checks, and no meaning for the status value is defined here.
 */
package com.vallalor.android.mts.client.biz.line.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckPointShot implements Parcelable {
    //位置编号
    private int locationIndex;

    //位置名称
    private String name;

    //巡检位置描述
    private String loactionDesc;

    //经度
    private double longitude;

    //纬度
    private double latitude;

    //巡检状态
    private int locationStatus;


    public int getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(int locationStatus) {
        this.locationStatus = locationStatus;
    }

    public CheckPointShot() {
    }

    public int getLocationIndex() {
        return locationIndex;
    }

    public void setLocationIndex(int locationIndex) {
        this.locationIndex = locationIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoactionDesc() {
        return loactionDesc;
    }

    public void setLoactionDesc(String loactionDesc) {
        this.loactionDesc = loactionDesc;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.locationIndex);
        dest.writeString(this.name);
        dest.writeString(this.loactionDesc);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.locationStatus);
    }

    /**
     * The two strings may come back null, since writeString accepts null.
     */
    protected CheckPointShot(Parcel in) {
        this.locationIndex = in.readInt();
        this.name = in.readString();
        this.loactionDesc = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.locationStatus = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances from a Parcel; it
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<CheckPointShot> CREATOR = new Creator<CheckPointShot>() {
        @Override
        public CheckPointShot createFromParcel(Parcel source) {
            return new CheckPointShot(source);
        }

        @Override
        public CheckPointShot[] newArray(int size) {
            return new CheckPointShot[size];
        }
    };
}
