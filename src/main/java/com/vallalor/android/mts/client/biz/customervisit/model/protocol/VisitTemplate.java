package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

/** One template of a visit template group. */
public class VisitTemplate {
    private String id;
    private String name;
    private int status;
    private boolean required;

    public String getId() { return id; }
    public String getName() { return name; }
    public int getStatus() { return status; }
    public boolean isRequired() { return required; }
}
