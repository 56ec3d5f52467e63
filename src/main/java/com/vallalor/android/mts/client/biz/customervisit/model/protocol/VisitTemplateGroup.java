package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import java.util.ArrayList;

/** Templates to fill during a grouped visit. */
public class VisitTemplateGroup {
    private String id;
    private ArrayList<VisitTemplate> templates;

    public String getId() { return id; }
    public ArrayList<VisitTemplate> getTemplates() { return templates; }
}
