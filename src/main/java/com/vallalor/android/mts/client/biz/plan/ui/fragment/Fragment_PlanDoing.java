package com.vallalor.android.mts.client.biz.plan.ui.fragment;

/**
 * 实施中的计划
 */
public class Fragment_PlanDoing extends Fragment_PlanBase {

    @Override
    protected int getPlanState() {
        return 1;
    }

    @Override
    protected void loadPlans(int offset, int limit) {
        mPresenter.getWorkPlanDoing(offset, limit);
    }
}
