/*
 * One sign-in or sign-out event: an id, the actual time as a long, a signature picture as a
 * NewFile, whether the sign has happened, and a location text. Attendance holds one for each
 * direction. The accessors do no checks, and signFlag is false until set.
 */
package com.vallalor.android.mts.client.entity.biz;

import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;

public class SignInfo {
    private String id;
    private long actualTime;
    private NewFile picFile;// 签名图片
    private boolean signFlag;// 是否已签到
    private String locDesc;// 地址描述


    public NewFile getPicFile() {
        return picFile;
    }

    public void setPicFile(NewFile picFile) {
        this.picFile = picFile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getActualTime() {
        return actualTime;
    }

    public void setActualTime(long actualTime) {
        this.actualTime = actualTime;
    }

    public boolean isSignFlag() {
        return signFlag;
    }

    public void setSignFlag(boolean signFlag) {
        this.signFlag = signFlag;
    }

    public String getLocDesc() {
        return locDesc;
    }

    public void setLocDesc(String locDesc) {
        this.locDesc = locDesc;
    }

}
