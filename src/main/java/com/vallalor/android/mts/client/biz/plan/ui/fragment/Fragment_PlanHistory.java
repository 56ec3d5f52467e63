package com.vallalor.android.mts.client.biz.plan.ui.fragment;

/**
 * 历史计划
 */
public class Fragment_PlanHistory extends Fragment_PlanBase {

    @Override
    protected int getPlanState() {
        return 6;
    }

    @Override
    protected void loadPlans(int offset, int limit) {
        mPresenter.getWorkPlanHistory(offset, limit);
    }
}
