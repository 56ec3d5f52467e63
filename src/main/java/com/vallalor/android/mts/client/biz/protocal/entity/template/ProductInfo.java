package com.vallalor.android.mts.client.biz.protocal.entity.template;

import android.os.Parcel;
import android.os.Parcelable;

/** A product as picked in templates and stock reports. */
public class ProductInfo implements Parcelable {
    private String id;
    private String name;
    private String spec;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getSpec() { return spec; }

    public ProductInfo() {
    }

    protected ProductInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        spec = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(spec);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override public ProductInfo createFromParcel(Parcel in) { return new ProductInfo(in); }
        @Override public ProductInfo[] newArray(int size) { return new ProductInfo[size]; }
    };
}
