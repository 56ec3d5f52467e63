/*
 * Wraps the list of InspectionPlan entries from a plan query, storing and returning the same list
 * reference without copying.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.responses;

import com.vallalor.android.mts.client.biz.line.model.bean.InspectionPlan;

import java.util.ArrayList;

public class InspectionPlanResponse {
    private ArrayList<InspectionPlan> plans;

    public void setPlans(ArrayList<InspectionPlan> plans) {
        this.plans = plans;
    }

    public ArrayList<InspectionPlan> getPlans() {
        return plans;
    }
}
