/*
 * Collects Wi-Fi access points from the system WifiManager: the connected one first, then scan
 * results. It wraps each in the package's WifiInfo type. buildWifiTowerJsonArray serialises that
 * list into a JSON array of objects holding mac_address, signal_strength and age.
 */
package com.vallalor.android.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.vallalor.android.utils.CtsiLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiLocation {

    private static final String TAG = "WifiLocation";
    private WifiManager wifiMangager;

    public WifiLocation(Context context) {
        wifiMangager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * Returns null on any exception. This includes Wi-Fi being off, because getWifiList then
     * returns null and the loop below throws.
     */
    public JSONArray buildWifiTowerJsonArray() {
        try {
            JSONArray array = new JSONArray();
            List<WifiInfo> wifiList = getWifiList();
            for (WifiInfo wifi : wifiList) {
                JSONObject object = new JSONObject();
                object.put("mac_address", wifi.getBssid());
                object.put("signal_strength", wifi.getRssi());
                object.put("age", wifi.getAge());
                array.put(object);
            }
            return array;
        } catch (Exception e) {
            CtsiLog.log().write(e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when Wi-Fi is disabled, otherwise a list that may be empty.
     */
    public List<WifiInfo> getWifiList() {
        if (!wifiMangager.isWifiEnabled()) {
            return null;
        }
        List<WifiInfo> allWifiList = new ArrayList<WifiInfo>();
        android.net.wifi.WifiInfo connWifi = wifiMangager.getConnectionInfo();
        // Stays null when there is no connection info, so every scan result is then added.
        WifiInfo curWifi = null;
        if (connWifi != null) {
            Log.d(TAG, "connWifi != null");
            String bssid = connWifi.getBSSID();
            int rssi = connWifi.getRssi();
            curWifi = new WifiInfo(bssid, rssi);
            allWifiList.add(curWifi);
        }

        List<ScanResult> scanList = wifiMangager.getScanResults();

        if (scanList != null) {
            for (ScanResult result : scanList) {
                WifiInfo wifi = new WifiInfo(result.BSSID, result.level);
                // Skips a scan result that WifiInfo.equals matches to the connected entry, so that
                // access point is not listed twice.
                if (!wifi.equals(curWifi)) {
                    allWifiList.add(wifi);
                }
            }
        }

        return allWifiList;
    }
}
