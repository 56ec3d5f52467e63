package com.vallalor.android.location;

import android.text.TextUtils;

/**
 * One Wi-Fi access point seen by the device: its BSSID and signal level in dBm.
 */
public class WifiInfo {
    private String bssid;
    private int rssi;
    private int age = 0;

    public WifiInfo(String bssid, int rssi) {
        this.bssid = bssid;
        this.rssi = rssi;
    }

    public String getBssid() {
        return bssid;
    }

    public int getRssi() {
        return rssi;
    }

    public int getAge() {
        return age;
    }

    /**
     * Two entries are the same access point when their BSSIDs match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof WifiInfo && TextUtils.equals(bssid, ((WifiInfo) o).bssid);
    }

    @Override
    public int hashCode() {
        return bssid == null ? 0 : bssid.hashCode();
    }
}
