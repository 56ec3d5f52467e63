package com.vallalor.android.mts.client.biz.workflow.ui.fragment;

/**
 * 待办审批
 */
public class Fragment_LocalWorkFlow extends Fragment_WorkFlowBase {

    @Override
    protected void loadWorkFlows(long maxTime) {
        mPresenter.getUnFinishWorkFlowFromServer(LIMIT, maxTime);
    }
}
