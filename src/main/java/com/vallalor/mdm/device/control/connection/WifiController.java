/*
 * Adds, removes and toggles Wi-Fi networks through the application-context WifiManager, using
 * ConfigurationUtils to find saved networks by SSID and to build new configurations. Adding and
 * forgetting each persist the change with saveConfiguration and return its result.
 */
package com.vallalor.mdm.device.control.connection;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

public class WifiController {

	private final static String TAG="WifiController";
	
	
	/**
	 * 
	 * @param scanWifi 扫描到wifi对象;
	 * @param  wifiPass wifi密码
	 * */
	public static boolean saveAndConnectNetwork(Context context,ScanResult scanWifi,String wifiPass){
		
		boolean bReturnResult = false;
		
		WifiManager wifiManager = getWifiManager(context);
		
		int preNetId = ConfigurationUtils.getExistingNetId(wifiManager,scanWifi.SSID);
		
		Log.d(TAG, "preNetId="+preNetId);
		
		// Adds a network only when no saved configuration has this SSID; otherwise nothing changes
		// and false is returned.
		if(preNetId < 0){
			
			//-- 1.build wifi configuration
			WifiConfiguration wfg = ConfigurationUtils.buildConfiguration(scanWifi, wifiManager,wifiPass);
			//-- 2.add network and get networkID			
			int netId = wifiManager.addNetwork(wfg);
			Log.d(TAG, "netId="+netId);			
			//-- 3.enabled network
			if (netId > -1 ){
				// false leaves the other saved networks enabled; a negative netId from addNetwork
				// skips this step, but the configuration is still saved.
				wifiManager.enableNetwork(netId,false);
			}
			//--  4.保存设置
			bReturnResult = wifiManager.saveConfiguration();
		}		
		return bReturnResult;
	}


   public static boolean forgetNetwork(Context context,ScanResult scanWifi){
       boolean bResult = false;
       WifiManager wifiManager = getWifiManager(context);
       int networkId = ConfigurationUtils.getExistingNetId(wifiManager,scanWifi.SSID);
       Log.d(TAG, "networkId="+networkId);
       // getExistingNetId returns -2 for an unsaved SSID, so nothing is removed and false is
       // returned.
       if (networkId > -1){
           wifiManager.removeNetwork(networkId);
           bResult = wifiManager.saveConfiguration();
       }
       return bResult;
   }
   
   private static WifiManager getWifiManager(Context context) {
       return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
   }


    /**
     * 打开无线网络
     * **/
    public static boolean OpenWifiTrigger(Context context){


        WifiManager localWifiManager = getWifiManager(context);

        localWifiManager.setWifiEnabled(true);

       // isWifiEnabled is read right after the request, so it reports the state at that moment
       // rather than after the switch completes.
       return localWifiManager.isWifiEnabled();
    }


    /**
     * 关闭无线网络
     * **/
    public static boolean closeWifiTrigger(Context context){

        WifiManager localWifiManager = getWifiManager(context);
        localWifiManager.setWifiEnabled(false);

        // The same immediate check as OpenWifiTrigger, inverted.
        return !localWifiManager.isWifiEnabled();
    }





   
}
