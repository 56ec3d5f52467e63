/*
 * Wraps the Baidu location SDK as a network-only position source. The constructor builds a
 * LocationClient on the application context, registers an inner listener and applies fixed
 * options. requestLocation starts the client and closeLocation unregisters the listener and stops
 * the client. Each fix the SDK delivers is logged and filtered, then converted to an Android
 * Location tagged "basestate", bundled with the current cell and Wi-Fi lists into a LocationInfo,
 * and handed to the NetworkLocationListener given to the constructor.
 */
package com.vallalor.android.location.network;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vallalor.android.location.BaseInfo_Cells;
import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.location.WifiLocation;
import com.vallalor.android.utils.CtsiLog;

public class NetworkLocation_Baidu extends BaseNetworkLocation
{
	private Context mContext;
	private static final String TAG = "NetworkLocation_Baidu";
	private LocationClient locClient;
	
	private BaiduLocationListener listener;
	private final String PRODUCT = "CTSI-MOBILE";

	/**
	 * Receives every accepted fix; if it is null, fixes are still built and then dropped.
	 */
	NetworkLocationListener locListener ;
	public NetworkLocation_Baidu(Context c, NetworkLocationListener locListener)
	{
		mContext =c ;
		this.locListener = locListener ;
		locClient = new LocationClient(mContext.getApplicationContext());
		listener = new BaiduLocationListener();
		locClient.registerLocationListener(listener);

		setOptions();

	}
	
	private void setOptions()
	{
		LocationClientOption option = new LocationClientOption();
		// GPS off plus Battery_Saving mode keeps the SDK on network positioning. Results arrive
		// every 1000 ms in gcj02 coordinates, without an address but with device direction.
		option.setOpenGps(false);
		option.setScanSpan(1000);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("gcj02");
		option.setProdName(PRODUCT);
		option.setIsNeedAddress(false);
		option.setNeedDeviceDirect(true);
		locClient.setLocOption(option);
	}

	@Override
	public void requestLocation()
	{
		// Starting only when the client is not already started means repeated requestLocation
		// calls add nothing.
		if(locClient!=null && !locClient.isStarted())
			locClient.start();
	}

	@Override
	public void closeLocation()
	{
		// The client is stopped and cleared only if it was running; an unstarted client keeps its
		// reference but loses the listener.
		if(locClient!=null && listener!=null)
		{
			locClient.unRegisterLocationListener(listener);
			if(locClient.isStarted())
			{
				locClient.stop();
				locClient = null;
			}
		}
	}
	
	public class BaiduLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			CtsiLog.log().write(TAG, "1:"+location.getCoorType()+"\r\n"
					+" 2:"+location.getDirection()+"\r\n"
					+" 3:"+location.getDistrict()+"\r\n"
					+" 4:"+location.getLocType()+"\r\n"
					+" 5:"+location.getLatitude()+"\r\n"
					+" 6:"+location.getLongitude());
			Log.d(TAG , "onReceiveLocation...");
			// Any latitude or longitude below 1 counts as no fix. For example, 0.0, 0.5 or any
			// negative value returns here without notifying.
			if (location.getLatitude()<1||location.getLongitude()<1) {
				CtsiLog.log().write(TAG, "BaiduLocationListener onReceiveLocation null");
				return;
			}
			Location locationCPP = new Location("basestate");
			locationCPP.setLatitude(location.getLatitude());
			locationCPP.setLongitude(location.getLongitude());
			locationCPP.setSpeed(location.getSpeed());
			// The SDK radius becomes the accuracy. The constant 2 passed below differs from the 1
			// that the Gaode class passes for its fixes.
			locationCPP.setAccuracy(location.getRadius());

			LocationInfo locaInfo = new LocationInfo(locationCPP, 2,
					BaseInfo_Cells.getCellInfo().getType(),BaseInfo_Cells.getCellInfo().getCellsList(),
					new WifiLocation(mContext).getWifiList());
			locaInfo.setIsCorrect(true);
			if(locListener!=null){
				locListener.onGetLocation(locaInfo);
			}
		}
	}

}
