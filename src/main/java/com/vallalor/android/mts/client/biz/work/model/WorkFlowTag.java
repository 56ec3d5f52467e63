package com.vallalor.android.mts.client.biz.work.model;

/** A tag given to work reports and visits. */
public class WorkFlowTag {
    private String id;
    private String name;
    private int status;

    public String getId() { return id; }
    public String getName() { return name; }
    public int getStatus() { return status; }
}
