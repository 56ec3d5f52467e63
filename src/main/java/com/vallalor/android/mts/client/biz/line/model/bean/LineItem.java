package com.vallalor.android.mts.client.biz.line.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A line of an inspection plan. */
public class LineItem implements Parcelable {
    private String lineId;
    private String code;
    private String name;
    private int status;
    private int inspectionStatus;

    public String getLineId() { return lineId; }
    public String getCode() { return code; }
    public String getName() { return name; }
    public int getStatus() { return status; }
    public int getInspectionStatus() { return inspectionStatus; }

    public LineItem() {
    }

    protected LineItem(Parcel in) {
        lineId = in.readString();
        code = in.readString();
        name = in.readString();
        status = in.readInt();
        inspectionStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineId);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeInt(inspectionStatus);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<LineItem> CREATOR = new Creator<LineItem>() {
        @Override public LineItem createFromParcel(Parcel in) { return new LineItem(in); }
        @Override public LineItem[] newArray(int size) { return new LineItem[size]; }
    };
}
