package com.vallalor.android.mts.client.biz.plan.model.bean.visit;

/** Time range of a new plan. */
public class VisitTimeInfo {
    private long startTime;
    private long endTime;

    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
}
