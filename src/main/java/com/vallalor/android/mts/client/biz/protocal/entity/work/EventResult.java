package com.vallalor.android.mts.client.biz.protocal.entity.work;

import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import java.util.ArrayList;

/** A supervision event that a task was made from; shown as a work report. */
public class EventResult {
    private String id;
    private String eventCode;
    private String eventdesc;
    private double longitude;
    private double latitude;
    private String destLocdesc;
    private long submitTime;
    private ArrayList<TaskPic> pics;

    public String getId() { return id; }
    public String getEventCode() { return eventCode; }
    public String getEventdesc() { return eventdesc; }
    public double getLongitude() { return longitude; }
    public double getLatitude() { return latitude; }
    public String getDestLocdesc() { return destLocdesc; }
    public long getSubmitTime() { return submitTime; }
    public ArrayList<TaskPic> getPics() { return pics; }
}
