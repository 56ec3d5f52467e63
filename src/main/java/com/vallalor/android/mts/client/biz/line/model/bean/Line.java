package com.vallalor.android.mts.client.biz.line.model.bean;

/** A line in the line lists. */
public class Line {
    private String lineId;
    private String code;
    private String name;

    public String getLineId() { return lineId; }
    public String getCode() { return code; }
    public String getName() { return name; }
}
