package com.vallalor.android.mts.client.biz.plan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitInfo;
import com.vallalor.android.mts.client.biz.plan.presenter.WorkPlanPresenter;
import com.vallalor.android.mts.client.biz.plan.ui.adapter.WorkPlanAllVisitInfoAdapter;
import com.vallalor.android.mts.client.common.activity.RecyclerViewActivity;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部拜访记录 of a plan, paged by the time of the last visit shown.
 */
public class Activity_AllVisitRecords extends RecyclerViewActivity<VisitInfo> implements WorkPlanPresenter.OnLoadVisitPlanView {

    private static final String INTENT_PLAN_ID = "planId";
    private String planId;
    private WorkPlanPresenter mPresenter;

    public static void startToActivityPlanVisitInfo(Activity activity, String planId) {
        Intent intent = new Intent(activity, Activity_AllVisitRecords.class);
        intent.putExtra(INTENT_PLAN_ID, planId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recyclerview);
        setTitle(MTSUtils.menuCustom("全部拜访记录"));
        planId = getIntent().getStringExtra(INTENT_PLAN_ID);
        mPresenter = new WorkPlanPresenter(this, this);
        initView();
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<VisitInfo> datas) {
        return new WorkPlanAllVisitInfoAdapter(context, datas);
    }

    @Override
    protected ExtendXRecyclerView findExtendXRecyclerView() {
        return (ExtendXRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.getAllVisitPlan(planId, LIMIT, 0);
    }

    @Override
    public void onLoadMore() {
        if (mDatas.size() > 0) {
            mPresenter.getAllVisitPlan(planId, LIMIT, mDatas.get(mDatas.size() - 1).getVisitTime());
        }
    }

    @Override
    public void onSuccess(ArrayList<VisitInfo> visitInfos) {
        onLoadingSuccess(visitInfos);
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);
    }
}
