package com.vallalor.android.mts.client.biz.line.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.line.model.bean.InspectionPlan;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionPlanDetailResponse;
import com.vallalor.android.mts.client.biz.line.presenter.InspectionPlanPresenter;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_SearchPlanLine;
import com.vallalor.android.mts.client.biz.line.ui.adapter.InspectPlanAdapter;
import com.vallalor.android.mts.client.common.fragment.LazyRecyclerViewFragment;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.List;

/**
 * One tab of TabActivity_InspectionPlan: the plans paged by the last plan's id; a tap lists the
 * plan's lines (Activity_SearchPlanLine), from which an unfinished plan's line can be inspected.
 */
abstract class Fragment_InspectionPlanBase extends LazyRecyclerViewFragment<InspectionPlan>
        implements InspectionPlanPresenter.OnInspectionPlanView {

    protected InspectionPlanPresenter mPresenter;

    protected abstract void loadPlans(String maxId);

    protected abstract boolean isUnFinished();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new InspectionPlanPresenter(getActivity(), this);
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context activity, List<InspectionPlan> datas) {
        return new InspectPlanAdapter(activity, datas);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadPlans(null);
    }

    @Override
    public void onLoadMore() {
        if (mDatas.size() > 0) {
            loadPlans(mDatas.get(mDatas.size() - 1).getId());
        }
    }

    @Override
    public void onLoadInspectionPlanSuccess(List<InspectionPlan> inspectionPlans) {
        onLoadingSuccess(inspectionPlans);
    }

    @Override
    public void onLoadInspectionPlanDetailSuccess(InspectionPlanDetailResponse inspectionPlanDetailResponse) {
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, InspectionPlan plan, int position) {
        Intent intent = new Intent(getActivity(), Activity_SearchPlanLine.class);
        intent.putExtra("INTENT_FRAGMENT_VALUE_ID", plan.getId());
        intent.putExtra("INTENT_FRAGMENT_BOOLEAN", isUnFinished());
        startActivity(intent);
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);
    }
}
