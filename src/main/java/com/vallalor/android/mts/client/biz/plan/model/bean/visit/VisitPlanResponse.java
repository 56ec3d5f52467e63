/*
 * Bean for the reply payload of creating a plan list. postVisitListPlanToServer emits its
 * WorkPlan, or null when the payload itself is null.
 */
package com.vallalor.android.mts.client.biz.plan.model.bean.visit;

import com.vallalor.android.mts.client.biz.plan.model.bean.plan.WorkPlan;

public class VisitPlanResponse {

    /**
     * 工作计划
     */
    private WorkPlan workPlan;

    /**
     * 工作计划
     */
    public WorkPlan getWorkPlan() {
        return workPlan;
    }

    /**
     * 工作计划
     */
    public void setWorkPlan(WorkPlan workPlan) {
        this.workPlan = workPlan;
    }
}
