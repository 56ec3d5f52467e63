package com.vallalor.android.mts.client.biz.plan.ui.fragment;

/**
 * 待实施的计划
 */
public class Fragment_PlanUnstart extends Fragment_PlanBase {

    @Override
    protected int getPlanState() {
        return 2;
    }

    @Override
    protected void loadPlans(int offset, int limit) {
        mPresenter.getWorkPlanUnStart(offset, limit);
    }
}
