/*
 * Carries the data for one check-in: a sign picture, device data, a location type, a device
 * location and a scan location, each in a field with a plain getter and setter. PutSignThread
 * turns an instance into a string with G.toJson in its constructor, so fields set after that point
 * are not sent.
 */
package com.vallalor.android.mts.client.biz.protocal.sign;

import com.vallalor.android.mts.client.biz.login.model.entity.MobileDeviceInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;

public class AttendancePostRequest {
    /**
     * Null until setSignPic is called, and nothing here checks it.
     */
    private NewFile signPic;
    private MobileDeviceInfo devicePlaceData;
    private int locType;   //定位类型
    private Location_Sign location;  //设备定位信息
    private ScanLocation scanLocation;  //扫描定位信息

    public MobileDeviceInfo getDevicePlaceData() {
        return devicePlaceData;
    }

    public void setDevicePlaceData(MobileDeviceInfo devicePlaceData) {
        this.devicePlaceData = devicePlaceData;
    }

    public NewFile getSignPic() {
        return signPic;
    }

    public void setSignPic(NewFile signPic) {
        this.signPic = signPic;
    }

    /**
     * An int, so it reads 0 if setLocType was never called.
     */
    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public Location_Sign getLocation() {
        return location;
    }

    public void setLocation(Location_Sign location) {
        this.location = location;
    }

    public ScanLocation getScanLocation() {
        return scanLocation;
    }

    public void setScanLocation(ScanLocation scanLocation) {
        this.scanLocation = scanLocation;
    }
}
