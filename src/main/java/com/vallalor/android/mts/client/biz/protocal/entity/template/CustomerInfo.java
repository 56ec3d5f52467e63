package com.vallalor.android.mts.client.biz.protocal.entity.template;

import android.os.Parcel;
import android.os.Parcelable;

/** A customer as picked in templates, plans and lists. */
public class CustomerInfo implements Parcelable {
    private String id;
    private String name;
    private String code;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getCode() { return code; }

    public CustomerInfo() {
    }

    protected CustomerInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(code);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<CustomerInfo> CREATOR = new Creator<CustomerInfo>() {
        @Override public CustomerInfo createFromParcel(Parcel in) { return new CustomerInfo(in); }
        @Override public CustomerInfo[] newArray(int size) { return new CustomerInfo[size]; }
    };
}
