package com.vallalor.android.mts.client.biz.work.model.protocal;

import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import java.util.ArrayList;

/** A work task given to the user. */
public class TaskDetail {
    private String id;
    private String name;
    private String templateId;
    private String describe;
    private String content;
    private String publisher;
    private String executor;
    private long createTime;
    private long endTime;
    private int state;
    private String locdes;
    private double lat;
    private double lon;
    private ArrayList<NewFile> newFiles;
    private ArrayList<NewFile> attachments;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getTemplateId() { return templateId; }
    public String getDescribe() { return describe; }
    public String getContent() { return content; }
    public String getPublisher() { return publisher; }
    public String getExecutor() { return executor; }
    public long getCreateTime() { return createTime; }
    public long getEndTime() { return endTime; }
    public int getState() { return state; }
    public String getLocdes() { return locdes; }
    public double getLat() { return lat; }
    public double getLon() { return lon; }
    public ArrayList<NewFile> getNewFiles() { return newFiles; }
    public ArrayList<NewFile> getAttachments() { return attachments; }
}
