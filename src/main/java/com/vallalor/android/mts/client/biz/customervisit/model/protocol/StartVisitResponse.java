package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import com.vallalor.android.mts.client.entity.biz.Customer;

/** Payload of the start-visit reply. */
public class StartVisitResponse {
    private int code;
    private String logId;
    private long visitTime;
    private Customer customer;
    private VisitTemplateGroup templateGroup;
    private SaleSetting saleSetting;
    private SaleSetting stockSetting;

    public int getCode() { return code; }
    public String getLogId() { return logId; }
    public void setLogId(String logId) { this.logId = logId; }
    public long getVisitTime() { return visitTime; }
    public void setVisitTime(long visitTime) { this.visitTime = visitTime; }
    public Customer getCustomer() { return customer; }
    public void setCustomer(Customer customer) { this.customer = customer; }
    public VisitTemplateGroup getTemplateGroup() { return templateGroup; }
    public void setTemplateGroup(VisitTemplateGroup templateGroup) { this.templateGroup = templateGroup; }
    public SaleSetting getSaleSetting() { return saleSetting; }
    public void setSaleSetting(SaleSetting saleSetting) { this.saleSetting = saleSetting; }
    public SaleSetting getStockSetting() { return stockSetting; }
    public void setStockSetting(SaleSetting stockSetting) { this.stockSetting = stockSetting; }
}
