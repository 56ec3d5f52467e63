/*
 * Holds one sign item's stored note, its longitude and latitude as strings and a place
 * description. It is Parcelable so it can travel to the attendance screen as an Intent extra.
 */
package com.vallalor.android.mts.client.biz.sign.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignEntityContent implements Parcelable {
    private String signEntityContent;//打卡内容
    /**
     * Kept as text; the attendance screen hides the map when lon or lat is null or empty, and
     * otherwise parses both with Double.parseDouble.
     */
    private String lon;
    private String lat;
    private String loncationDesc;//经纬度地点描述

    /**
     * Reads the four strings in the exact order writeToParcel writes them; changing one order
     * without the other shifts every field.
     */
    protected SignEntityContent(Parcel in) {
        signEntityContent = in.readString();
        lon = in.readString();
        lat = in.readString();
        loncationDesc = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild the object from a Parcel, for example when
     * getParcelableExtra reads it back.
     */
    public static final Creator<SignEntityContent> CREATOR = new Creator<SignEntityContent>() {
        @Override
        public SignEntityContent createFromParcel(Parcel in) {
            return new SignEntityContent(in);
        }

        @Override
        public SignEntityContent[] newArray(int size) {
            return new SignEntityContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must stay the same as the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signEntityContent);
        dest.writeString(lon);
        dest.writeString(lat);
        dest.writeString(loncationDesc);
    }

    public String getSignEntityContent() {
        return signEntityContent;
    }

    public void setSignEntityContent(String signEntityContent) {
        this.signEntityContent = signEntityContent;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLoncationDesc() {
        return loncationDesc;
    }

    public void setLoncationDesc(String loncationDesc) {
        this.loncationDesc = loncationDesc;
    }
}
