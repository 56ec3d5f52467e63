package com.vallalor.android.mts.client.biz.workflow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.ApprovalFlow;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateForm;
import com.vallalor.android.mts.client.biz.workflow.presenter.WorkFlowPresenter;
import com.vallalor.android.mts.client.biz.workflow.ui.adapter.ApprovalFlowAdapter;
import com.vallalor.android.mts.client.common.activity.RecyclerViewActivity;
import com.vallalor.views.recyclerview.ExtendXRecyclerView;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择审批流程: lists the approval flows; the chosen flow's form opens in Activity_CreateWorkFlow,
 * and a submitted request closes this screen with RESULT_OK.
 */
public class Activity_SelectWorkFlow extends RecyclerViewActivity<ApprovalFlow>
        implements WorkFlowPresenter.OnLoadApprovalFlowListView, WorkFlowPresenter.OnLoadWorkFlowTemplateFormView {

    private WorkFlowPresenter mPresenter;
    private ApprovalFlow mSelectedFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recyclerview);
        setTitle("选择审批流程");
        mPresenter = new WorkFlowPresenter(this, this, this);
        initView();
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context context, List<ApprovalFlow> datas) {
        return new ApprovalFlowAdapter(context, datas);
    }

    @Override
    protected ExtendXRecyclerView findExtendXRecyclerView() {
        return (ExtendXRecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mPresenter.getApprovalFlowListFromServer(LIMIT, 0);
    }

    @Override
    public void onLoadMore() {
        if (mDatas.size() > 0) {
            mPresenter.getApprovalFlowListFromServer(LIMIT, mDatas.get(mDatas.size() - 1).getFormBase().getEditTime());
        }
    }

    @Override
    public void onLoadApprovalFlowListSuccess(ArrayList<ApprovalFlow> approvalFlows) {
        onLoadingSuccess(approvalFlows);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, ApprovalFlow approvalFlow, int position) {
        mSelectedFlow = approvalFlow;
        mPresenter.getTemplateFormInfoFromServer(approvalFlow.getFormBase().getTemplateFormId());
    }

    @Override
    public void onLoadTemplateFormSuccess(TemplateForm templateForm) {
        dismissSpinnerDialog();
        Activity_CreateWorkFlow.startToActivityCreateWorkFlow(this, null, templateForm, null, mSelectedFlow.getTypeId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Activity_CreateWorkFlow.REQUEST_CODE_WORKFLOW_LIST_REFRESH && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);
    }
}
