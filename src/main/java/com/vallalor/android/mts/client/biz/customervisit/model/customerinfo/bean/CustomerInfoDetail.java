/*
 * Carries one customer's details as exchanged with the server: custom field contents, the customer
 * info block, the last edit time, a config verification status and a deleted flag. GetInstance
 * hands out one shared instance, created on first use. Objects parsed from getDetail replies are
 * separate from it.
 */
package com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean;

import java.util.List;

public class CustomerInfoDetail {
    private List<CustomerFieldContent> customCustomerContents;
    private long lastEditTime;
    private int configVerifyResult; //客户配置变更状态
    private int isDeleted; //0 未删除 1 已删除
    private static CustomerInfoDetail customerInfoDetail;

    private CustomerInfoContent customerInfoContent;

    private CustomerInfoDetail() {
    }

    public static CustomerInfoDetail GetInstance() {
        if (customerInfoDetail == null)
            customerInfoDetail = new CustomerInfoDetail();
        return customerInfoDetail;
    }

    public List<CustomerFieldContent> getCustomCustomerContents() {
        return customCustomerContents;
    }

    public void setCustomCustomerContents(List<CustomerFieldContent> customCustomerContents) {
        this.customCustomerContents = customCustomerContents;
    }

    /**
     * The getter and setter use the name customerInfo while the field is customerInfoContent; Gson
     * maps JSON keys to field names by default, not to these accessors.
     */
    public CustomerInfoContent getCustomerInfo() {
        return customerInfoContent;
    }

    public void setCustomerInfo(CustomerInfoContent customerInfoContent) {
        this.customerInfoContent = customerInfoContent;
    }

    public long getLastEditTime() {
        return lastEditTime;
    }

    public void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    //详情配置字段状态
    public int getConfigVerifyResult() {
        return configVerifyResult;
    }

    public void setConfigVerifyResult(int configVerifyResult) {
        this.configVerifyResult = configVerifyResult;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

}
