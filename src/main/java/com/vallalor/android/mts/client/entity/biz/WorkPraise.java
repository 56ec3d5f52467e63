package com.vallalor.android.mts.client.entity.biz;

import android.os.Parcel;
import android.os.Parcelable;

/** A praise given to a work report. */
public class WorkPraise implements Parcelable {
    private String creator;
    private long createTime;

    public String getCreator() { return creator; }
    public long getCreateTime() { return createTime; }

    public WorkPraise() {
    }

    protected WorkPraise(Parcel in) {
        creator = in.readString();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creator);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<WorkPraise> CREATOR = new Creator<WorkPraise>() {
        @Override public WorkPraise createFromParcel(Parcel in) { return new WorkPraise(in); }
        @Override public WorkPraise[] newArray(int size) { return new WorkPraise[size]; }
    };
}
