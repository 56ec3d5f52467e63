/*
 * Describes one work plan: its id, title, remark, start and end times, plan status, completion
 * status and an optional visit-target part. All of these travel through a Parcel. writeToParcel
 * writes three strings, two longs and two ints, then the nested VisitWorkPlan. The Parcel
 * constructor reads back in that same sequence, so the two methods must always list the fields
 * identically.
 */
package com.vallalor.android.mts.client.biz.plan.model.bean.plan;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkPlan implements Parcelable {

    private String planId;
    private String title;
    private String remark;
    private long startTime;
    private long endTime;
    private int planStatus;
    private int completeStatus;
    private VisitWorkPlan visitWorkPlan;

    public WorkPlan() {
    }

    /**
     * Sets every field at once. The visitWorkPlan argument is stored as given and may be null for
     * a plan that has no visit target.
     */
    public WorkPlan(String planId, String title, String remark, long startTime, long endTime, int planStatus, int completeStatus, VisitWorkPlan visitWorkPlan) {
        this.planId = planId;
        this.title = title;
        this.remark = remark;
        this.startTime = startTime;
        this.endTime = endTime;
        this.planStatus = planStatus;
        this.completeStatus = completeStatus;
        this.visitWorkPlan = visitWorkPlan;
    }

    /**
     * The reads match writeToParcel one for one; reading a long where an int was written, or
     * changing the order, would corrupt every field that follows.
     */
    protected WorkPlan(Parcel in) {
        planId = in.readString();
        title = in.readString();
        remark = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        planStatus = in.readInt();
        completeStatus = in.readInt();
        // The nested VisitWorkPlan is rebuilt through its own CREATOR using its class loader. A
        // null written at that position is read back as null.
        visitWorkPlan = in.readParcelable(VisitWorkPlan.class.getClassLoader());
    }

    public static final Creator<WorkPlan> CREATOR = new Creator<WorkPlan>() {
        @Override
        public WorkPlan createFromParcel(Parcel in) {
            return new WorkPlan(in);
        }

        @Override
        public WorkPlan[] newArray(int size) {
            return new WorkPlan[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(planId);
        dest.writeString(title);
        dest.writeString(remark);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(planStatus);
        dest.writeInt(completeStatus);
        // The nested plan writes its own fields, including its visit list, through its
        // writeToParcel with the same flags.
        dest.writeParcelable(visitWorkPlan, flags);
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    /**
     * Returns the stored instance, which is null when the plan has no visit target, so callers
     * must check it before reading counts.
     */
    public VisitWorkPlan getVisitWorkPlan() {
        return visitWorkPlan;
    }

    public void setVisitWorkPlan(VisitWorkPlan visitWorkPlan) {
        this.visitWorkPlan = visitWorkPlan;
    }


}
