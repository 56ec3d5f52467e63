package com.vallalor.android.mts.client.biz.workflow.model.bean.response;

import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.Approval;
import java.util.ArrayList;

/** Payload of the approval list. */
public class WorkFlowResponse {
    private ArrayList<Approval> approvals;

    public ArrayList<Approval> getApprovals() { return approvals; }
}
