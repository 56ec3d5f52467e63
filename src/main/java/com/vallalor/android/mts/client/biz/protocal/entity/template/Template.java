package com.vallalor.android.mts.client.biz.protocal.entity.template;

import java.util.ArrayList;

/** A form template: its items and type. */
public class Template {
    private String id;
    private String title;
    private int type;
    private String descr;
    private long addTime;
    private ArrayList<TemplateItem> items;

    public static final int TYPE_WORK = 1;
    public static final int TYPE_CUSVISIT = 2;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public int getType() { return type; }
    public String getDescr() { return descr; }
    public long getAddTime() { return addTime; }
    public ArrayList<TemplateItem> getItems() { return items; }
}
