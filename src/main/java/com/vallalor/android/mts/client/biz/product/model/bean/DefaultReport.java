/*
 * Holds the terminal's base figures for a report: customer id, the handler's phone, and the
 * terminal counts for this product and for direct competitors. DistributionReport carries it as
 * defaultReport, and it is serialized into the commit body.
 */
package com.vallalor.android.mts.client.biz.product.model.bean;

public class DefaultReport {

    private String customerId;
    private String distributor;//经手人手机
    private int thisProductNum;//本品终端数
    private int competitorNum;//直接竞争者终端数

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getDistributor() {
        return distributor;
    }

    public void setDistributor(String distributor) {
        this.distributor = distributor;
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
}
