package com.vallalor.android.mts.client.biz.protocal.entity.visit;

/** A recently or often visited customer, from the local table. */
public class RecentOftenVisitResult {
    private int id;
    private String customerId;
    private String customerName;
    private long endTime;
    private int visitCount;

    @Override
    public String toString() {
        return "RecentOftenVisitResult{id=" + id + ", customerId=" + customerId + ", customerName=" + customerName
                + ", endTime=" + endTime + ", visitCount=" + visitCount + "}";
    }

    public void setId(int id) { this.id = id; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public void setVisitCount(int visitCount) { this.visitCount = visitCount; }
}
