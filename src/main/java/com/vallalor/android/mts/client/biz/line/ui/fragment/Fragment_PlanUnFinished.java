package com.vallalor.android.mts.client.biz.line.ui.fragment;

/**
 * 未完成的巡检计划
 */
public class Fragment_PlanUnFinished extends Fragment_InspectionPlanBase {

    @Override
    protected void loadPlans(String maxId) {
        mPresenter.getUnFinishedPlan(maxId, LIMIT);
    }

    @Override
    protected boolean isUnFinished() {
        return true;
    }
}
