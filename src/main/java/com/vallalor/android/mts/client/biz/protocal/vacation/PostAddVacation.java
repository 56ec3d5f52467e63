package com.vallalor.android.mts.client.biz.protocal.vacation;

/** Body of the add and edit leave requests. */
public class PostAddVacation {
    private int type;
    private long startTime;
    private long endTime;
    private String reason;

    public void setType(int type) { this.type = type; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setReason(String reason) { this.reason = reason; }
}
