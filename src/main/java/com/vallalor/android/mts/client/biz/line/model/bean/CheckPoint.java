package com.vallalor.android.mts.client.biz.line.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A check point of a line. */
public class CheckPoint implements Parcelable {
    private String name;
    private String address;
    private int pointOrder;
    private double actualLatitude;
    private double actualLongitude;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getPointOrder() { return pointOrder; }
    public void setPointOrder(int pointOrder) { this.pointOrder = pointOrder; }
    public double getActualLatitude() { return actualLatitude; }
    public void setActualLatitude(double actualLatitude) { this.actualLatitude = actualLatitude; }
    public double getActualLongitude() { return actualLongitude; }
    public void setActualLongitude(double actualLongitude) { this.actualLongitude = actualLongitude; }

    public CheckPoint() {
    }

    protected CheckPoint(Parcel in) {
        name = in.readString();
        address = in.readString();
        pointOrder = in.readInt();
        actualLatitude = in.readDouble();
        actualLongitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeInt(pointOrder);
        dest.writeDouble(actualLatitude);
        dest.writeDouble(actualLongitude);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<CheckPoint> CREATOR = new Creator<CheckPoint>() {
        @Override public CheckPoint createFromParcel(Parcel in) { return new CheckPoint(in); }
        @Override public CheckPoint[] newArray(int size) { return new CheckPoint[size]; }
    };
}
