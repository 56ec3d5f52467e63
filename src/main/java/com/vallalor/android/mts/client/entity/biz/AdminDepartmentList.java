/*
 * Holds a list of AdminDepartment items under the name orgs, with a plain getter and setter; the
 * list is null until set.
 */
package com.vallalor.android.mts.client.entity.biz;

import java.util.ArrayList;

public class AdminDepartmentList {
    private ArrayList<AdminDepartment> orgs;

    public ArrayList<AdminDepartment> getOrgs() {
        return orgs;
    }

    public void setOrgs(ArrayList<AdminDepartment> orgs) {
        this.orgs = orgs;
    }
}
