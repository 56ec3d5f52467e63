package com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One choice of a single-select customer field. */
public class Option implements Parcelable {
    private int key;
    private String value;

    public int getKey() { return key; }
    public void setKey(int key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public Option() {
    }

    protected Option(Parcel in) {
        key = in.readInt();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override public Option createFromParcel(Parcel in) { return new Option(in); }
        @Override public Option[] newArray(int size) { return new Option[size]; }
    };
}
