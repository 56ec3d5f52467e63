package com.vallalor.android.mts.client.biz.protocal.entity.visit;

/** A visit of the visit history list. */
public class VisitHistoryResult {
    private String logId;
    private String name;
    private long endTime;
    private String duration;
    private Integer visitStatus;

    public String getLogId() { return logId; }
    public String getName() { return name; }
    public long getEndTime() { return endTime; }
    public String getDuration() { return duration; }
    public Integer getVisitStatus() { return visitStatus; }
}
