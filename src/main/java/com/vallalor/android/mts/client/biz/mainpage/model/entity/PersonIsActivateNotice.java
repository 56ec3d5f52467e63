/*
 * Plain data holder that pairs an int flag, for whether a person's activation message was sent,
 * with an enterprise name, both read and written through getters and setters.
 */
package com.vallalor.android.mts.client.biz.mainpage.model.entity;

public class PersonIsActivateNotice {

    // 保存人员激活短信是否发出的状态
    private int isSendActivateNotice;

    // 保存企业名称
    private String enterpriseName;

    public int getIsSendActivateNotice() {
        return isSendActivateNotice;
    }

    public void setIsSendActivateNotice(int isSendActivateNotice) {
        this.isSendActivateNotice = isSendActivateNotice;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

}
