/*
 * Response wrapper filled from the approval detail JSON; WorkFlowDataManager unwraps it and emits
 * only approvalDetail, or null, to subscribers.
 */
package com.vallalor.android.mts.client.biz.workflow.model.bean.response;

import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.ApprovalDetail;

public class ApprovalDetailResponse {
    private ApprovalDetail approvalDetail;

    public ApprovalDetail getApprovalDetail() {
        return approvalDetail;
    }

    public void setApprovalDetail(ApprovalDetail approvalDetail) {
        this.approvalDetail = approvalDetail;
    }
}
