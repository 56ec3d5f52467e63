package com.vallalor.android.mts.client.biz.plan.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.plan.model.bean.plan.PlanDetail;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.SchedulePlan;
import com.vallalor.android.mts.client.biz.plan.presenter.WorkPlanPresenter;
import com.vallalor.android.mts.client.biz.plan.ui.activity.Activity_PlanDetail;
import com.vallalor.android.mts.client.biz.plan.ui.adapter.WorkPlanAdapter;
import com.vallalor.android.mts.client.biz.plan.ui.rxbus.PlanCreateRxBus;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.fragment.LazyRecyclerViewFragment;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of TabActivity_Plan: the plans of one status, paged; a tap loads the plan's detail and
 * opens it. A new plan refreshes the list.
 */
abstract class Fragment_PlanBase extends LazyRecyclerViewFragment<SchedulePlan>
        implements WorkPlanPresenter.OnLoadPlanView, WorkPlanPresenter.OnLoadPlanDetailView {

    protected WorkPlanPresenter mPresenter;

    /**
     * PlanCommon.PLANSTATUS_*: 1 in progress, 2 not started, 6 history
     */
    protected abstract int getPlanState();

    protected abstract void loadPlans(int offset, int limit);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new WorkPlanPresenter(getActivity(), this, this);
    }

    @Override
    protected BaseBusAction createRxBus() {
        return PlanCreateRxBus.listen(new BaseBusCallback<String>() {
            @Override
            public void callback(String action) {
                if (mRecyclerView != null) {
                    mRecyclerView.setRefreshing(true);
                }
            }
        });
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context activity, List<SchedulePlan> datas) {
        return new WorkPlanAdapter(activity, datas);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadPlans(0, LIMIT);
    }

    @Override
    public void onLoadMore() {
        loadPlans(mDatas.size(), LIMIT);
    }

    @Override
    public void onSuccess(ArrayList<SchedulePlan> plans) {
        onLoadingSuccess(plans);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, SchedulePlan plan, int position) {
        mPresenter.getWorkPlanDetail(plan.getWorkPlan().getPlanId());
    }

    @Override
    public void onSuccess(PlanDetail plan) {
        getParentActivity().dismissSpinnerDialog();
        Activity_PlanDetail.startToActivityPlanDetail(getParentActivity(), plan, getPlanState());
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);
    }
}
