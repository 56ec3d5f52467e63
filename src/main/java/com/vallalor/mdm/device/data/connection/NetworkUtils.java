/*
 * Thin helpers over ConnectivityManager for the active network, all networks and readable state
 * strings. They also classify the preferred APN into one of four codes, read through the telephony
 * content provider.
 */
package com.vallalor.mdm.device.data.connection;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NetworkUtils
 * @Description: 网络工具类
 */
public class NetworkUtils {
	public final static String NONET = "NONE";
	public final static String CTWAP = "CTWAP";
	public final static String CTNET	 = "CTNET";
	/**
	 * Returned when the preferred-APN query yields no rows.
	 */
	public final static String WIFIAndCMNET = "OTHRE";

	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return true 可用 false 网络不可用
	 */
	public static boolean isNetworkActive(Context context) {
		NetworkInfo info = getCurrentConnectedNetworkInfo(context);
		// No active network (null) counts as inactive.
		return info != null && info.isConnected();
	}

	/**
	 * 获取所有
	 * 
	 * @param context
	 * @return NetworkInfo 列表
	 */
	public static List<NetworkInfo> getAllNetworkInfos(Context context) {
		// The array is copied into a new ArrayList, so callers may modify the returned list.
		final NetworkInfo[] infos = getConnectivityManager(context)
				.getAllNetworkInfo();
		List<NetworkInfo> infoarray = new ArrayList<NetworkInfo>();
		for (final NetworkInfo info : infos) {
			infoarray.add(info);
		}
		return infoarray;
	}

	/**
	 * 获取当前正在连接的网络
	 * 
	 * @param context
	 * @return
	 */
	public static NetworkInfo getCurrentConnectedNetworkInfo(Context context) {
		return getConnectivityManager(context).getActiveNetworkInfo();
	}
	
	/**
	 * Text describing the active network, e.g. "网络状态：WIFI CONNECTED", or "网络状态：无网络".
	 */
	public static String getNetworkState(Context context) {
		NetworkInfo info = getCurrentConnectedNetworkInfo(context);
		if (info == null) {
			return "网络状态：无网络";
		}
		// For example, an active Wi-Fi connection gives "网络状态：WIFI CONNECTED".
		return "网络状态：" + info.getTypeName() + " " + info.getState();
	}

	/**
	 * Type name of the active network ("WIFI", "MOBILE"...), or NONE without one.
	 */
	public static String getNetworkTypeName(Context context) {
		NetworkInfo info = getCurrentConnectedNetworkInfo(context);
		return info == null ? NONET : info.getTypeName();
	}

	/**
	 * 获取当前接入点信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentApnInUse(Context context){
		// NONE is the fallback when the query is denied, returns no cursor, or the APN name is not
		// one that maps to a code.
		String apn_type = NONET;
		Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn"); 

		ContentResolver resolver = context.getContentResolver();
		
		Cursor cursor;
		try {
			// The projection order matters, because the APN name is read later by column index 1.
			cursor = resolver.query(PREFERRED_APN_URI,  
					new String[] {"_id", "apn", "type"},  
	                null, null, null);
		} catch (SecurityException e) {
			return apn_type;
		}
		if (cursor == null) {
			return apn_type;
		}
        cursor.moveToFirst();
        int counts = cursor.getCount();
        // Zero rows yields "OTHRE". Otherwise only "ctnet" and "ctwap" change the result. For
        // example, "cmnet" matches the first group but leaves NONE, while "CTWAP" matches
        // case-insensitively and yields CTWAP.
        if(counts != 0){
        	if(!cursor.isAfterLast()){
		        String apn = cursor.getString(1);
		        if(apn.equalsIgnoreCase("cmnet")||apn.equalsIgnoreCase("3gnet")||apn.equalsIgnoreCase("uninet")||apn.equalsIgnoreCase("#777")||apn.equalsIgnoreCase("ctnet")||apn.equalsIgnoreCase("internet")){
		        	if(apn.equalsIgnoreCase("ctnet")){
	        			apn_type = CTNET;
	        		}
		        }else if(apn.equalsIgnoreCase("ctwap")||apn.equalsIgnoreCase("cmwap")||apn.equalsIgnoreCase("3gwap")||apn.equalsIgnoreCase("uniwap")){
		        	if(apn.equalsIgnoreCase("ctwap")){
	        			apn_type = CTWAP;
	        		}
		        }
	        }else{
	        	// Second query with all columns, used to check the user column for "ctnet".
	        	Cursor c = resolver.query(PREFERRED_APN_URI , null, null, null, null);
	            c.moveToFirst();  
	            String user = c.getString(c.getColumnIndex("user"));
	            if(user.equalsIgnoreCase("ctnet")){
        			apn_type = CTNET;
        		}
	            c.close();
	        }
        }else{
        	apn_type = WIFIAndCMNET;
        }
        
        cursor.close();
		return apn_type;
	}

}
