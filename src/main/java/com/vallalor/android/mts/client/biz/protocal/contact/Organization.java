package com.vallalor.android.mts.client.biz.protocal.contact;

import java.util.ArrayList;

/** A department of the organisation tree. */
public class Organization implements ContactTreeNode {
    private String id;
    private String name;
    private ArrayList<Organization> children;

    public String getId() { return id; }
    public String getName() { return name; }
    public ArrayList<Organization> getChildren() { return children; }
}
