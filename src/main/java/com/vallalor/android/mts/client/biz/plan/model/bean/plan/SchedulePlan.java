/*
 * Pairs a work plan with its most recent operation. Unlike the other plan beans shown here, it
 * does not implement Parcelable, so it cannot be put into an Intent or Bundle as it is.
 */
package com.vallalor.android.mts.client.biz.plan.model.bean.plan;

public class SchedulePlan{


    private WorkPlan workPlan;
    private WorkPlanOperate lastOperation;


    public WorkPlan getWorkPlan() {
        return workPlan;
    }

    public void setWorkPlan(WorkPlan workPlan) {
        this.workPlan = workPlan;
    }

    public WorkPlanOperate getLastOperation() {
        return lastOperation;
    }

    public void setLastOperation(WorkPlanOperate lastOperation) {
        this.lastOperation = lastOperation;
    }
}
