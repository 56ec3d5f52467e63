/*
 * Bean for the all-visit-plan query payload. It holds VisitInfo from the plan package, and
 * getAllVisitPlan emits this list to its subscribers.
 */
package com.vallalor.android.mts.client.biz.plan.model.bean.response;

import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitInfo;

import java.util.ArrayList;

public class VisitInfosResponse {
    ArrayList<VisitInfo> visitInfos;

    public ArrayList<VisitInfo> getVisitInfos() {
        return visitInfos;
    }

    public void setVisitInfos(ArrayList<VisitInfo> visitInfos) {
        this.visitInfos = visitInfos;
    }
}
