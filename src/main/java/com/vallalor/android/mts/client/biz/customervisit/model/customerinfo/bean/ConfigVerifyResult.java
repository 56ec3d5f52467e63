/*
 * Holds the server's reply to a customer commit: an integer verification result and the customer
 * id it concerns, filled in by Gson from the response payload.
 */
package com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean;

public class ConfigVerifyResult {
    private int configVerifyResult;
    private String customerId;

    public int getConfigVerifyResult() {
        return configVerifyResult;
    }

    public void setConfigVerifyResult(int configVerfyResult) {
        this.configVerifyResult = configVerfyResult;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
