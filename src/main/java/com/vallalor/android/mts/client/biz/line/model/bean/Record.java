package com.vallalor.android.mts.client.biz.line.model.bean;

/** A work report listed in an inspection report. */
public class Record {
    private String name;

    public String getName() { return name; }
}
