package com.vallalor.android.mts.client.biz.line.ui.fragment;

/**
 * 已完成的巡检计划
 */
public class Fragment_PlanFinished extends Fragment_InspectionPlanBase {

    @Override
    protected void loadPlans(String maxId) {
        mPresenter.getFinishedPlan(maxId, LIMIT);
    }

    @Override
    protected boolean isUnFinished() {
        return false;
    }
}
