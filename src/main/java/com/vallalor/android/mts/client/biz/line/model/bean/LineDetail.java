package com.vallalor.android.mts.client.biz.line.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/** Detail of a line with its check points. */
public class LineDetail implements Parcelable {
    private String lineId;
    private String code;
    private String name;
    private String typeName;
    private String contactPerson;
    private String telephone;
    private String remark;
    private ArrayList<CheckPoint> checkPoints;

    public String getLineId() { return lineId; }
    public void setLineId(String lineId) { this.lineId = lineId; }
    public String getCode() { return code; }
    public String getName() { return name; }
    public String getTypeName() { return typeName; }
    public String getContactPerson() { return contactPerson; }
    public String getTelephone() { return telephone; }
    public String getRemark() { return remark; }
    public ArrayList<CheckPoint> getCheckPoints() { return checkPoints; }
    public void setCheckPoints(ArrayList<CheckPoint> checkPoints) { this.checkPoints = checkPoints; }

    public LineDetail() {
    }

    protected LineDetail(Parcel in) {
        lineId = in.readString();
        code = in.readString();
        name = in.readString();
        typeName = in.readString();
        contactPerson = in.readString();
        telephone = in.readString();
        remark = in.readString();
        checkPoints = in.createTypedArrayList(CheckPoint.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lineId);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(typeName);
        dest.writeString(contactPerson);
        dest.writeString(telephone);
        dest.writeString(remark);
        dest.writeTypedList(checkPoints);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<LineDetail> CREATOR = new Creator<LineDetail>() {
        @Override public LineDetail createFromParcel(Parcel in) { return new LineDetail(in); }
        @Override public LineDetail[] newArray(int size) { return new LineDetail[size]; }
    };
}
