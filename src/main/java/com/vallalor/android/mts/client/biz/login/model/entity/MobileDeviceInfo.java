package com.vallalor.android.mts.client.biz.login.model.entity;

/** The device sent with login and attendance. */
public class MobileDeviceInfo {
    private String deviceName;
    private String deviceNumber;
    private String deviceType;

    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public void setDeviceNumber(String deviceNumber) { this.deviceNumber = deviceNumber; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
}
