package com.vallalor.android.mts.client.biz.plan.model.bean.visit;

/** Visit state of one customer of a plan. */
public class VisitInfo {
    private String customerId;
    private String customerName;
    private int status;
    private int visitStatus;

    public String getCustomerId() { return customerId; }
    public String getCustomerName() { return customerName; }
    public int getStatus() { return status; }
    public int getVisitStatus() { return visitStatus; }
}
