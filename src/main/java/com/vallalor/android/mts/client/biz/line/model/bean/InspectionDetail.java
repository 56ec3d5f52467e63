package com.vallalor.android.mts.client.biz.line.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/** A running or finished inspection with its shots and track. */
public class InspectionDetail implements Parcelable {
    private String id;
    private String lineName;
    private ArrayList<CheckPointShot> checkPointShots;
    private ArrayList<Location> locations;

    public String getId() { return id; }
    public String getLineName() { return lineName; }
    public ArrayList<CheckPointShot> getCheckPointShots() { return checkPointShots; }
    public void setCheckPointShots(ArrayList<CheckPointShot> checkPointShots) { this.checkPointShots = checkPointShots; }
    public ArrayList<Location> getLocations() { return locations; }
    public void setLocations(ArrayList<Location> locations) { this.locations = locations; }

    public InspectionDetail() {
    }

    protected InspectionDetail(Parcel in) {
        id = in.readString();
        lineName = in.readString();
        checkPointShots = in.createTypedArrayList(CheckPointShot.CREATOR);
        locations = in.createTypedArrayList(Location.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(lineName);
        dest.writeTypedList(checkPointShots);
        dest.writeTypedList(locations);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<InspectionDetail> CREATOR = new Creator<InspectionDetail>() {
        @Override public InspectionDetail createFromParcel(Parcel in) { return new InspectionDetail(in); }
        @Override public InspectionDetail[] newArray(int size) { return new InspectionDetail[size]; }
    };
}
