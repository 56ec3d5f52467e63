package com.vallalor.android.mts.client.biz.product.model.bean;

/** Store data of a distribution report. */
public class BasicInfo {
    private String customerName;
    private String customerType;
    private String customerAddress;
    private String distributor;
    private int thisProductNum;
    private int competitorNum;

    public String getCustomerName() { return customerName; }
    public String getCustomerType() { return customerType; }
    public String getCustomerAddress() { return customerAddress; }
    public String getDistributor() { return distributor; }
    public int getThisProductNum() { return thisProductNum; }
    public int getCompetitorNum() { return competitorNum; }
}
