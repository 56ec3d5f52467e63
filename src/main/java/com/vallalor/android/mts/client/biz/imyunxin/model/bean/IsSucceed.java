/*
 * Result bean for the registration check; the isSucceed value is an Integer, so it stays null when
 * the reply leaves it out.
 */
package com.vallalor.android.mts.client.biz.imyunxin.model.bean;

/**
 * 接口返回
 */
public class IsSucceed {

    private Integer isSucceed;

    public Integer getIsSucceed() {
        return isSucceed;
    }

    public void setIsSucceed(Integer isSucceed) {
        this.isSucceed = isSucceed;
    }
}
