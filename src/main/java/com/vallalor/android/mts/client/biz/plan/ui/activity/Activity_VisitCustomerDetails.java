package com.vallalor.android.mts.client.biz.plan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerDetailsDeleted;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoDetail;
import com.vallalor.android.mts.client.biz.customervisit.presenter.customerinfo.CustomerInfoPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.TabActivity_CustomerDetail;
import com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitInfo;
import com.vallalor.android.mts.client.biz.plan.presenter.WorkPlanPresenter;
import com.vallalor.android.mts.client.biz.plan.ui.adapter.VisitCustomerAdapter;
import com.vallalor.android.mts.client.common.activity.RecyclerViewActivity;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 指定客户拜访: the customers of a plan and their visit state; during the plan (state 1) a tap opens
 * the customer to visit it for the plan.
 */
public class Activity_VisitCustomerDetails extends RecyclerViewActivity<VisitInfo> implements WorkPlanPresenter.OnLoadCustomerVisitView,
        CustomerInfoPresenter.OnLoadCustomerInfoDetail, CustomerInfoPresenter.OnDeletedDetails {

    private String planId;
    private int planState;
    private WorkPlanPresenter mPresenter;
    private CustomerInfoPresenter infoPresenter;
    private String customerId;
    private VisitCustomerAdapter adapter;

    public static void startToActivity_VisitCustomerDetails(Activity activity, String planId, int targetCount,
                                                            int completeCount, int planState, String title) {
        Intent intent = new Intent(activity, Activity_VisitCustomerDetails.class);
        intent.putExtra("planId", planId);
        intent.putExtra("targetCount", targetCount);
        intent.putExtra("completeCount", completeCount);
        intent.putExtra("planState", planState);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        planId = getIntent().getStringExtra("planId");
        planState = getIntent().getIntExtra("planState", 2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recyclerview);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? MTSUtils.menuCustom("拜访客户") : title);
        mPresenter = new WorkPlanPresenter(this, this);
        infoPresenter = new CustomerInfoPresenter(this, this, this);
        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 拜访后刷新状态
        mRecyclerView.setRefreshing(true);
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<VisitInfo> datas) {
        adapter = new VisitCustomerAdapter(context, datas, planState);
        return adapter;
    }

    @Override
    protected ExtendXRecyclerView findExtendXRecyclerView() {
        return (ExtendXRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.getCustomerVisitFromServer(planId);
    }

    @Override
    public void onLoadCustomerVisitSuccess(ArrayList<VisitInfo> visitInfos) {
        adapter.setUnVisitCustomers(visitInfos);
        onLoadingSuccess(visitInfos);
        mRecyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, VisitInfo visitInfo, int position) {
        if (planState == 1 && visitInfo.getStatus() != 4) {
            // the customer must still exist; its details are then loaded for the detail screen
            customerId = visitInfo.getCustomerId();
            infoPresenter.getDetialsDeleted(planId, customerId, planState);
        }
    }

    @Override
    public void OnDeletedDetailsSuccess(CustomerDetailsDeleted customerDetailsDeleted) {
        infoPresenter.getDetail(customerId, CustomerInfoConfig.GetInstance().getLastEditTime());
    }

    @Override
    public void OnLoadCustomerInfoDetailSuccess(CustomerInfoDetail detail) {
        dismissSpinnerDialog();
        CustomerInfoDetail.GetInstance().setCustomCustomerContents(detail.getCustomCustomerContents());
        CustomerInfoDetail.GetInstance().setLastEditTime(detail.getLastEditTime());
        CustomerInfoDetail.GetInstance().setConfigVerifyResult(detail.getConfigVerifyResult());
        CustomerInfoDetail.GetInstance().setCustomerInfo(detail.getCustomerInfo());
        TabActivity_CustomerDetail.startToTabActivity_CustomerDetail(this, planId, true, true, customerId);
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);
    }
}
