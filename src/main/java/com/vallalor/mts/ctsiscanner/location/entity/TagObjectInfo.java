package com.vallalor.mts.ctsiscanner.location.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A registered location tag (NFC or QR) as the server describes it: its name, position and
 * state (1 = in use).
 */
public class TagObjectInfo implements Parcelable {
    private String name;
    private double lat;
    private double lon;
    private int state;

    public TagObjectInfo() {
    }

    protected TagObjectInfo(Parcel in) {
        name = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        state = in.readInt();
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeInt(state);
    }

    public static final Creator<TagObjectInfo> CREATOR = new Creator<TagObjectInfo>() {
        @Override
        public TagObjectInfo createFromParcel(Parcel in) {
            return new TagObjectInfo(in);
        }

        @Override
        public TagObjectInfo[] newArray(int size) {
            return new TagObjectInfo[size];
        }
    };
}
