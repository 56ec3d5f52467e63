package com.vallalor.android.mts.client.entity.biz;

/** An administrator who can be mentioned or chosen as handler. */
public class AdminInfo {
    private String id;
    private String name;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
