/*
 * Plain string holder for platform authorization data: IMSI, class ID, system code, an extension
 * and a timestamp, each with a getter and setter. No value is checked or converted, and every
 * field stays null until it is set.
 */
package com.vallalor.android.mts.client.biz.login.model.entity;

/**
 * 平台鉴权获取信息的实体
 */
public class PlatformAuthorityParams {
    private String imsi;
    private String classId;
    private String sysCode;

    /**
     * 扩展信息
     */
    private String extension;
    /**
     * 时间戳
     */
    private String timeStamp;


    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }


    /**
     * The timestamp is kept as text, so the caller decides its format.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

}
