package com.vallalor.android.mts.client.biz.protocal.entity.template;

import java.util.ArrayList;

/** One item of a template; type 4 holds repeated items. */
public class TemplateItem {
    private String id;
    private String name;
    private int type;
    private int required;
    private ArrayList<Option> options;
    private ArrayList<TemplateRepeatedItem> repeatedItems;

    public String getId() { return id; }
    public String getName() { return name; }
    public int getType() { return type; }
    public int getRequired() { return required; }
    public ArrayList<Option> getOptions() { return options; }
    public ArrayList<TemplateRepeatedItem> getRepeatedItems() { return repeatedItems; }
}
