/*
 * Response wrapper for the approval flow list request; WorkFlowDataManager emits approvalFlowList
 * as it is, so subscribers may receive null as well as an empty list.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.response;

import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.ApprovalFlow;

import java.util.ArrayList;

public class ApprovalFlowResponse {
    private ArrayList<ApprovalFlow> approvalFlowList;

    public ArrayList<ApprovalFlow> getApprovalFlowList() {
        return approvalFlowList;
    }

    public void setApprovalFlowList(ArrayList<ApprovalFlow> approvalFlowList) {
        this.approvalFlowList = approvalFlowList;
    }
}
