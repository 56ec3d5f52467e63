package com.vallalor.android.mts.client.biz.plan.model.bean.visit;

import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitWorkPlan;
import java.util.ArrayList;

/** Body of the create-plan request. */
public class NewThirdPlanRequest {
    private String planId;
    private String title;
    private String remark;
    private long startTime;
    private long endTime;
    private int planStatus;
    private int completeStatus;
    private ArrayList<String> customerList;
    private VisitWorkPlan visitWorkPlan;

    public void setPlanId(String planId) { this.planId = planId; }
    public void setTitle(String title) { this.title = title; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setPlanStatus(int planStatus) { this.planStatus = planStatus; }
    public void setCompleteStatus(int completeStatus) { this.completeStatus = completeStatus; }
    public void setCustomerList(ArrayList<String> customerList) { this.customerList = customerList; }
    public void setVisitWorkPlan(VisitWorkPlan visitWorkPlan) { this.visitWorkPlan = visitWorkPlan; }
}
