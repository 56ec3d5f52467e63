package com.vallalor.android.mts.client.entity.biz;

import android.os.Parcel;
import android.os.Parcelable;

/** A leave request; stored in the LeaveLog table. */
public class LeaveLog implements Parcelable {
    private String id;
    private int type;
    private int status;
    private long startTime;
    private long endTime;
    private String reason;
    private long addTime;
    private long editTime;
    private String rejecterName;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public long getAddTime() { return addTime; }
    public void setAddTime(long addTime) { this.addTime = addTime; }
    public long getEditTime() { return editTime; }
    public void setEditTime(long editTime) { this.editTime = editTime; }
    public String getRejecterName() { return rejecterName; }
    public void setRejecterName(String rejecterName) { this.rejecterName = rejecterName; }

    public LeaveLog() {
    }

    protected LeaveLog(Parcel in) {
        id = in.readString();
        type = in.readInt();
        status = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        reason = in.readString();
        addTime = in.readLong();
        editTime = in.readLong();
        rejecterName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(reason);
        dest.writeLong(addTime);
        dest.writeLong(editTime);
        dest.writeString(rejecterName);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<LeaveLog> CREATOR = new Creator<LeaveLog>() {
        @Override public LeaveLog createFromParcel(Parcel in) { return new LeaveLog(in); }
        @Override public LeaveLog[] newArray(int size) { return new LeaveLog[size]; }
    };
}
