package com.vallalor.android.mts.client.biz.protocal.template;

/** A template of the template lists. */
public class TemplateInfo {
    private String templateId;
    private String name;
    private long addTime;

    public String getTemplateId() { return templateId; }
    public String getName() { return name; }
    public long getAddTime() { return addTime; }
}
