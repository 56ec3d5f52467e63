package com.vallalor.android.mts.client.biz.workflow.ui.fragment;

/**
 * 已办审批
 */
public class Fragment_HistoryWorkFlow extends Fragment_WorkFlowBase {

    @Override
    protected void loadWorkFlows(long maxTime) {
        mPresenter.getFinishWorkFlowFromServer(LIMIT, maxTime);
    }
}
