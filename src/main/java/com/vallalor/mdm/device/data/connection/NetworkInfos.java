/*
 * Snapshot of connectivity state taken once in the constructor through NetworkUtils. The values do
 * not refresh on their own. Callers rebuild the object or use the setters to change them, and
 * detectTime stays at construction time.
 */
package com.vallalor.mdm.device.data.connection;

import android.content.Context;
import android.net.NetworkInfo;

import java.util.List;

/**
 * @ClassName: NetworkInfos
 * @Description: 网络信息
 */
public class NetworkInfos extends ConnectionInfos {
	private boolean isActive;
	private List<NetworkInfo> allNetworkInfos;
	private NetworkInfo currentInfo;
	private Context context;
	
	public NetworkInfos(Context context){
		this.context = context;
		// These are three separate queries, so a network change between them can make them
		// disagree.
		isActive = NetworkUtils.isNetworkActive(context);
		// Null when there is no active network.
		currentInfo = NetworkUtils.getCurrentConnectedNetworkInfo(context);
		allNetworkInfos = NetworkUtils.getAllNetworkInfos(context);

	}
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public List<NetworkInfo> getAllNetworkInfos() {
		return allNetworkInfos;
	}

	public void setAllNetworkInfos(List<NetworkInfo> allNetworkInfos) {
		this.allNetworkInfos = allNetworkInfos;
	}

	public NetworkInfo getCurrentInfo() {
		return currentInfo;
	}

	public void setCurrentInfo(NetworkInfo currentInfo) {
		this.currentInfo = currentInfo;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	
}
