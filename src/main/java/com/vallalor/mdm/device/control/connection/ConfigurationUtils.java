/*
 * Builds WifiConfiguration objects from scan results and looks up saved networks by SSID for
 * WifiController. buildConfiguration picks key management from the security type that getSecurity
 * reads out of the capabilities string. It also assigns a priority one above every saved network.
 * Once saved priorities pass MAX_PRIORITY, getPriority renumbers the saved networks and writes
 * them back through WifiManager, as a side effect of building a new configuration.
 */
package com.vallalor.mdm.device.control.connection;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Helpers for building and looking up Wi-Fi configurations.
 * **/
public class ConfigurationUtils {

	/**
	 * Threshold above which saved network priorities are renumbered from 1.
	 */
	private static final int MAX_PRIORITY = 99999;
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_PSK = 2;
    public static final int SECURITY_EAP = 3;
	
    /**
     * The SSID is quoted for every security type; the key management depends on the security type
     * found in the scan result's capabilities.
     */
    protected static WifiConfiguration buildConfiguration(ScanResult result,
            WifiManager wm,String password) {
        int security = getSecurity(result);
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // A null password counts as empty, so no key is set.
        int passwordLen = password == null ? 0 : password.length();
        config.priority = getPriority(wm);
        config.SSID = "\"" + result.SSID + "\"";
        switch (security) {
            case SECURITY_NONE:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;   
            case SECURITY_WEP:
                config.SSID = "\"" + result.SSID + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                if (passwordLen != 0) {
                    // 10, 26 or 58 hex digits are stored as a raw hex WEP key; anything else is
                    // quoted and stored as an ASCII key, e.g. abcde becomes "abcde".
                    if ((passwordLen == 10 || passwordLen == 26 || passwordLen == 58)
                            && password.matches("[0-9A-Fa-f]*")) {
                        config.wepKeys[0] = password;
                    } else {
                        config.wepKeys[0] = "\"" + password + "\"";
                    }
                }
                break;

            case SECURITY_PSK:
                config.SSID = "\"" + result.SSID + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (passwordLen != 0) {
                    // Exactly 64 hex digits are used as a raw pre-shared key; any other password
                    // is quoted as a passphrase.
                    if (password.matches("[0-9A-Fa-f]{64}")) {
                        config.preSharedKey = password;
                    } else {
                        config.preSharedKey = '\"' + password + '\"';
                    }
                }

                break;

            case SECURITY_EAP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
        
        }
        return config;
    }

	/**
	 * Returns the networkId of the first saved configuration whose quoted SSID matches. Returns -2
	 * when nothing matches or the saved list is null, so callers test for a negative value.
	 */
	protected static int getExistingNetId(WifiManager wm, String ssid){
        int netId = -2;
        String quotedSSID = '\"' + ssid + '\"';

        final List<WifiConfiguration> wifiConfigList = wm.getConfiguredNetworks();
        if (wifiConfigList == null) {
            return netId;
        }
        // look for existing network associated with the SSID
        for (WifiConfiguration config : wifiConfigList) {
            if (quotedSSID.equals(config.SSID)) {
                netId = config.networkId;
                break;
            }
        }
        return netId;
	}
	
	/**
	 * Returns one above the highest saved priority, or 1 when nothing is saved. Past MAX_PRIORITY,
	 * the saved networks are sorted ascending, renumbered 1..n, updated and saved, and n+1 is
	 * returned. For example, priorities 5, 100000 and 7 become 1, 3 and 2, and the new network
	 * gets 4.
	 */
	private static int getPriority(WifiManager wm) {
        int priority = 0;
        List<WifiConfiguration> networks = wm.getConfiguredNetworks();
        if (networks != null && networks.size() != 0) {
            for (WifiConfiguration network : networks) {
                if (network.priority > priority) {
                    priority = network.priority;
                }
            }
            if (priority > MAX_PRIORITY) {
                sortPriority(networks);
                int len = networks.size() + 1;
                for (int i = 1; i < len; i++) {
                    WifiConfiguration config = networks.get(i - 1);
                    config.priority = i;
                    wm.updateNetwork(config);
                }
                wm.saveConfiguration();
                priority = len;
            } else {
                priority += 1;
            }
        } else {
            priority = 1;
        }
        return priority;
    }
	
    /**
     * Sorts in place, lowest priority first, so the renumbering in getPriority keeps the networks'
     * relative order.
     */
    private static void sortPriority(List<WifiConfiguration> networks) {
        Collections.sort(networks, new Comparator<WifiConfiguration>() {
            @Override
            public int compare(WifiConfiguration obj1, WifiConfiguration obj2) {
                return obj1.priority - obj2.priority;
            }
        });
    }

    /**
     * WEP is checked before PSK and PSK before EAP, so the first match wins; e.g.
     * [WPA2-PSK-CCMP][ESS] gives SECURITY_PSK, and capabilities naming none of the three give
     * SECURITY_NONE.
     */
    private static int getSecurity(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return SECURITY_WEP;
        } else if (result.capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (result.capabilities.contains("EAP")) {
            return SECURITY_EAP;
        }
        return SECURITY_NONE;
    }    
}
