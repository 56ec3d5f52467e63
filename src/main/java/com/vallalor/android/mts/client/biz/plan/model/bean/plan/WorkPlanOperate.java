package com.vallalor.android.mts.client.biz.plan.model.bean.plan;

import android.os.Parcel;
import android.os.Parcelable;

/** One operation on a work plan. */
public class WorkPlanOperate implements Parcelable {
    private int type;
    private String operatorName;
    private long operateTime;

    public int getType() { return type; }
    public String getOperatorName() { return operatorName; }
    public long getOperateTime() { return operateTime; }

    public WorkPlanOperate() {
    }

    protected WorkPlanOperate(Parcel in) {
        type = in.readInt();
        operatorName = in.readString();
        operateTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(operatorName);
        dest.writeLong(operateTime);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<WorkPlanOperate> CREATOR = new Creator<WorkPlanOperate>() {
        @Override public WorkPlanOperate createFromParcel(Parcel in) { return new WorkPlanOperate(in); }
        @Override public WorkPlanOperate[] newArray(int size) { return new WorkPlanOperate[size]; }
    };
}
