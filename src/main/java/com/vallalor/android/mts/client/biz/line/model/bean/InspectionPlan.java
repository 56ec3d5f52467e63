package com.vallalor.android.mts.client.biz.line.model.bean;

/** An inspection plan. */
public class InspectionPlan {
    private String id;
    private String name;
    private int status;
    private int iconCount;
    private String completeness;
    private long startTime;
    private long endTime;

    public String getId() { return id; }
    public String getName() { return name; }
    public int getStatus() { return status; }
    public int getIconCount() { return iconCount; }
    public String getCompleteness() { return completeness; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
}
