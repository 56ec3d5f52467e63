package com.vallalor.android.mts.client.biz.protocal.customer;

/** Body of the customer search request. */
public class PostCustomerInfoRequest {
    private String customerName;
    private int limit;
    private int offset;

    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setLimit(int limit) { this.limit = limit; }
    public void setOffset(int offset) { this.offset = offset; }
}
