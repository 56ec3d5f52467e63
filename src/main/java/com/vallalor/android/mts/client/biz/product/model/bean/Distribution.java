/*
 * One row of the distribution list that getDistributionList returns. Gson fills it from the list
 * response, giving customer identity, the distribution id, two terminal counts and a creation
 * time.
 */
package com.vallalor.android.mts.client.biz.product.model.bean;

public class Distribution {
   private String customerName;
    private String customerId;
    /**
     * The field name has the same "disributionId" spelling as the query key that
     * getDistributionDetails sends.
     */
    private String disributionId;
    /**
     * Both counts are ints, so they stay 0 when the reply leaves them out.
     */
    private int thisProductNum;
    private int competitorNum;
    /**
     * createTime is a long; a value missing from the reply stays 0.
     */
    private long  createTime;


    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getDisributionId() {
        return disributionId;
    }

    public void setDisributionId(String disributionId) {
        this.disributionId = disributionId;
    }

    public int getThisProductNum() {
        return thisProductNum;
    }

    public void setThisProductNum(int thisProductNum) {
        this.thisProductNum = thisProductNum;
    }

    public int getCompetitorNum() {
        return competitorNum;
    }

    public void setCompetitorNum(int competitorNum) {
        this.competitorNum = competitorNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
