package com.vallalor.android.mts.client.biz.protocal.entity.template;

/** A line picked in a template item; the shared instance carries the line an inspection's work report is about. */
public class TemplateLine {
    private static TemplateLine instance;

    private String lineId;
    private String name;
    private boolean isWork;

    public static synchronized TemplateLine getInstance() {
        if (instance == null) instance = new TemplateLine();
        return instance;
    }

    public String getLineId() { return lineId; }
    public void setLineId(String lineId) { this.lineId = lineId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean getIsWork() { return isWork; }
    public void setWork(boolean work) { this.isWork = work; }
}
