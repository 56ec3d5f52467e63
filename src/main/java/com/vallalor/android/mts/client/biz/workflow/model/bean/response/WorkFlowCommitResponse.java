/*
 * Payload of the workflow upload response; its baseInfo ApprovalFlow is the value
 * uploadWorkFlowToServer emits.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.response;

import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.ApprovalFlow;

public class WorkFlowCommitResponse {

    private ApprovalFlow baseInfo;

    public ApprovalFlow getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(ApprovalFlow baseInfo) {
        this.baseInfo = baseInfo;
    }

}
