package com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail;

import android.os.Parcel;
import android.os.Parcelable;

/** A date range filled in an approval form. */
public class DateRangeResult implements Parcelable {
    private long startTime;
    private long endTime;
    private int timeLength;

    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public int getTimeLength() { return timeLength; }
    public void setTimeLength(int timeLength) { this.timeLength = timeLength; }

    public DateRangeResult() {
    }

    protected DateRangeResult(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        timeLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(timeLength);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<DateRangeResult> CREATOR = new Creator<DateRangeResult>() {
        @Override public DateRangeResult createFromParcel(Parcel in) { return new DateRangeResult(in); }
        @Override public DateRangeResult[] newArray(int size) { return new DateRangeResult[size]; }
    };
}
