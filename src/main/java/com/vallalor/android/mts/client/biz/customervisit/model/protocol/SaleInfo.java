package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import java.util.ArrayList;

/** Sales reported during a visit. */
public class SaleInfo {
    private String visitId;
    private String customerId;
    private long saleTime;
    private ArrayList<SaleInfoDetail> saleInfoDetails;

    public String getVisitId() { return visitId; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public long getSaleTime() { return saleTime; }
    public ArrayList<SaleInfoDetail> getSaleInfoDetails() { return saleInfoDetails; }
}
