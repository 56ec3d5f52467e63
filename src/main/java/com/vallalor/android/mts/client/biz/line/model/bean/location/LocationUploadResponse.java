/*
 * Carries the server's reply to a location upload: a result code, a serial number, IMSI and MDN
 * strings and a list of PolicyItem policies. It has plain getters and setters and does no
 * validation.
 */
package com.vallalor.android.mts.client.biz.line.model.bean.location;

import com.vallalor.android.mts.client.biz.background.locationservice.PolicyItem;

import java.util.List;

/**
 * 位置信息上传响应
 */
public class LocationUploadResponse {
    /***
     * 没有策略
     */
    public static final byte CODE_NOPOLICY = 0;
    /***
     * 成功
     */
    public static final byte CODE_SUCCESS = 1;
    /***
     * 非法
     */
    public static final byte CODE_ILLEGAL = 101;
    /***
     * 平台异常
     */
    public static final byte CODE_PLATFORMERROR = 102;
    /***
     * 格式异常
     */
    public static final byte CODE_FORMATEXCEPTION = 103;
    /***
     * 返回的结果
     */
    int responseCode;
    /***
     * 流水号
     */
    long serialNum;
    /***
     * 用户的IMSI号
     */
    String imsi;
    /***
     * 用户的MDN号
     */
    String mdn;
    /***
     * 定位数据的服务端返回的策略组
     */
    List<PolicyItem> policies;

    /**
     * responseCode is an int while the CODE_ constants are bytes. Comparisons widen the byte, and
     * 101 to 103 still fit in a byte, so == checks against the constants work.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public long getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(long serialNum) {
        this.serialNum = serialNum;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    /**
     * Returns the stored list reference itself, which is null if the setter was never called.
     */
    public List<PolicyItem> getPolicies() {
        return policies;
    }

    public void setPolicies(List<PolicyItem> policies) {
        this.policies = policies;
    }
}
