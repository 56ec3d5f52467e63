/*
 * Holds a single visit: the subject of the visit target, the visit time as a long, and a 0/1
 * validity flag, with Parcel support. The Parcel constructor reads the three fields in the same
 * order writeToParcel writes them (name, time, validity), and the two methods must be changed
 * together.
 */
package com.vallalor.android.mts.client.biz.plan.model.bean.plan;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitInfo implements Parcelable {

    private String visitName;//拜访目标的主题
    private long visitTime; //拜访时间

    /*
     轨迹有效性  0：无效 1：有效
     */
    private int visitValidity;


    public VisitInfo() {
    }

    /**
     * This constructor leaves visitValidity at its default of 0, which the field comment defines
     * as invalid. Callers must set it afterwards to mark a visit valid.
     */
    public VisitInfo(String visitName, long visitTime) {
        this.visitName = visitName;
        this.visitTime = visitTime;
    }

    protected VisitInfo(Parcel in) {
        // readString returns null when a null name was written, so visitName may be null after
        // unparcelling.
        visitName = in.readString();
        visitTime = in.readLong();
        visitValidity = in.readInt();
    }

    public static final Creator<VisitInfo> CREATOR = new Creator<VisitInfo>() {
        @Override
        public VisitInfo createFromParcel(Parcel in) {
            return new VisitInfo(in);
        }

        @Override
        public VisitInfo[] newArray(int size) {
            return new VisitInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(visitName);
        dest.writeLong(visitTime);
        dest.writeInt(visitValidity);
    }

    public int getVisitValidity() {
        return visitValidity;
    }

    public void setVisitValidity(int visitValidity) {
        this.visitValidity = visitValidity;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    public String getVisitName() {
        return visitName;
    }

    public void setVisitName(String visitName) {
        this.visitName = visitName;
    }


}
