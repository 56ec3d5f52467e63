/*
 * Plain holder for a list of caller display entries; the setter stores the given list as is, with
 * no copying or checks.
 */
package com.vallalor.android.mts.client.biz.calendar.model.bean;

import java.util.ArrayList;

public class CallerDisplayResponse {
    private ArrayList<CallerDisplay> callerDisplays;
    public ArrayList<CallerDisplay> getCallerDisplays() {
        return callerDisplays;
    }

    public void setCallerDisplays(ArrayList<CallerDisplay> callerDisplays) {
        this.callerDisplays = callerDisplays;
    }
}
