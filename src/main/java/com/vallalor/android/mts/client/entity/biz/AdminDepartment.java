package com.vallalor.android.mts.client.entity.biz;

import java.util.ArrayList;

/** A department with its administrators. */
public class AdminDepartment {
    private String name;
    private ArrayList<AdminInfo> admins;

    public String getName() { return name; }
    public ArrayList<AdminInfo> getAdmins() { return admins; }
}
