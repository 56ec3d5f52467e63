/*
 * Bean for the schedule-plan query payload. getSchedulePlanFormServer in WorkPlanDataManager emits
 * its schedulePlans list as it is.
 */
package com.vallalor.android.mts.client.biz.plan.model.bean.response;

import com.vallalor.android.mts.client.biz.plan.model.bean.plan.SchedulePlan;

import java.util.ArrayList;

public class SchedulePlanResponse {
    private ArrayList<SchedulePlan> schedulePlans;

    public ArrayList<SchedulePlan> getSchedulePlans() {
        return schedulePlans;
    }

    public void setSchedulePlans(ArrayList<SchedulePlan> schedulePlans) {
        this.schedulePlans = schedulePlans;
    }
}
