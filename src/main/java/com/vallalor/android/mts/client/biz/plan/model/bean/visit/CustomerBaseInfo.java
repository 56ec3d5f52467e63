package com.vallalor.android.mts.client.biz.plan.model.bean.visit;

import android.os.Parcel;
import android.os.Parcelable;

/** A customer of a visit plan. */
public class CustomerBaseInfo implements Parcelable {
    private String customerName;

    public String getCustomerName() { return customerName; }

    public CustomerBaseInfo() {
    }

    protected CustomerBaseInfo(Parcel in) {
        customerName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerName);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<CustomerBaseInfo> CREATOR = new Creator<CustomerBaseInfo>() {
        @Override public CustomerBaseInfo createFromParcel(Parcel in) { return new CustomerBaseInfo(in); }
        @Override public CustomerBaseInfo[] newArray(int size) { return new CustomerBaseInfo[size]; }
    };
}
