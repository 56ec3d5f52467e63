/*
 * Bean for the plan's customer-visit payload. It holds VisitInfo from the visit package, not the
 * plan package, and getCustomerVisitFromServer emits this list.
 */
package com.vallalor.android.mts.client.biz.plan.model.bean.response;

import com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitInfo;

import java.util.ArrayList;

public class VisitCustomerResponse {
    private ArrayList<VisitInfo> visitInfoList;

    public ArrayList<VisitInfo> getVisitInfoList() {
        return visitInfoList;
    }

    public void setVisitInfoList(ArrayList<VisitInfo> visitInfoList) {
        this.visitInfoList = visitInfoList;
    }
}
