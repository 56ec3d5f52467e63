/*
 * Bean for a decoded reply payload holding one list of VisitTimeInfo. getVisitTimeInfoFromServer
 * in WorkPlanDataManager unwraps it and emits that list.
 */
package com.vallalor.android.mts.client.biz.plan.model.bean.response;

import com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitTimeInfo;

import java.util.ArrayList;

public class CreateTimeInfoResponse {
    private ArrayList<VisitTimeInfo> visitTimeInfoList;

    public ArrayList<VisitTimeInfo> getVisitTimeInfoList() {
        return visitTimeInfoList;
    }

    public void setVisitTimeInfoList(ArrayList<VisitTimeInfo> visitTimeInfoList) {
        this.visitTimeInfoList = visitTimeInfoList;
    }
}
