package com.vallalor.android.mts.client.biz.line.model.bean;

/** One inspection run of a line. */
public class Inspection {
    private String id;
    private String lineId;
    private String planId;
    private String lineName;
    private int status;
    private int inspectionStatus;
    private long startTime;
    private long endTime;

    public String getId() { return id; }
    public String getLineId() { return lineId; }
    public String getPlanId() { return planId; }
    public String getLineName() { return lineName; }
    public int getStatus() { return status; }
    public int getInspectionStatus() { return inspectionStatus; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
}
