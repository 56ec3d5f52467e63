package com.vallalor.android.mts.client.biz.workflow.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.Approval;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.ApprovalDetail;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateForm;
import com.vallalor.android.mts.client.biz.workflow.presenter.WorkFlowPresenter;
import com.vallalor.android.mts.client.biz.workflow.ui.activity.Activity_CreateWorkFlow;
import com.vallalor.android.mts.client.biz.workflow.ui.adapter.WorkFlowAdapter;
import com.vallalor.android.mts.client.common.fragment.LazyRecyclerViewFragment;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of TabActivity_WorkFlow: approvals paged by the time of their current operation. A tap
 * loads the approval's detail and its form definition and shows the filled form read-only, with
 * the approval's operations (its flow history), in Activity_CreateWorkFlow.
 */
abstract class Fragment_WorkFlowBase extends LazyRecyclerViewFragment<Approval>
        implements WorkFlowPresenter.OnLoadWorkFlowView, WorkFlowPresenter.OnLoadWorkFlowTemplateFormView {

    protected WorkFlowPresenter mPresenter;
    private WorkFlowPresenter mTemplateFormPresenter;
    private ApprovalDetail mApprovalDetail;

    protected abstract void loadWorkFlows(long maxTime);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new WorkFlowPresenter(getActivity(), (WorkFlowPresenter.OnLoadWorkFlowView) this);
        mTemplateFormPresenter = new WorkFlowPresenter(getActivity(), (WorkFlowPresenter.OnLoadWorkFlowTemplateFormView) this);
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context activity, List<Approval> datas) {
        return new WorkFlowAdapter(activity, datas);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadWorkFlows(0);
    }

    @Override
    public void onLoadMore() {
        if (mDatas.size() > 0) {
            long maxTime = 0;
            for (int i = mDatas.size() - 1; i >= 0 && maxTime == 0; i--) {
                Approval last = mDatas.get(i);
                if (last.getCurrentOperation() != null) {
                    maxTime = last.getCurrentOperation().getOperation().getTime();
                }
            }
            if (maxTime > 0) {
                loadWorkFlows(maxTime);
            } else {
                onLoadingSuccess(new ArrayList<Approval>());
            }
        }
    }

    @Override
    public void onLoadWorkFlowSuccess(ArrayList<Approval> approvals) {
        onLoadingSuccess(approvals);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, Approval approval, int position) {
        mPresenter.getWorkFlowDetailFromServer(approval.getBaseInfo().getExecutionId());
    }

    @Override
    public void onLoadWorkFlowDetailSuccess(ApprovalDetail approvalDetail) {
        mApprovalDetail = approvalDetail;
        mTemplateFormPresenter.getTemplateFormInfoFromServer(approvalDetail.getBaseInfo().getFormBase().getTemplateFormId());
    }

    @Override
    public void onLoadTemplateFormSuccess(TemplateForm templateForm) {
        getParentActivity().dismissSpinnerDialog();
        // 无workFlowId时表单只读显示
        Intent intent = new Intent(getActivity(), Activity_CreateWorkFlow.class);
        intent.putExtra("templateFormContent", mApprovalDetail.getTemplateFormContent());
        intent.putExtra("templateForm", templateForm);
        intent.putParcelableArrayListExtra("taskOperateList", mApprovalDetail.getTaskOperateList());
        startActivity(intent);
    }

    @Override
    public void onFailed(String msg) {
        super.onFailed(msg);
    }
}
