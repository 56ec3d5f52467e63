/*
 * Posts offset, lon, lat and type parameters to the server's geoCodingReverse path and reports the
 * outcome to an OffsetLocationListener. run announces the request with OnPrev before the base
 * class runs it. The overridden HandleHttpResponseStatus turns the status code and the decoded
 * OffsetLocationResult into listener calls.
 */
package com.vallalor.android.mts.client.biz.protocal.map;

import android.content.Context;

import com.vallalor.android.mts.client.global.G;
import com.vallalor.logs.Logcat;
import com.vallalor.protocol.HttpPostThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.util.HashMap;

public class OffsetLocationThread extends HttpPostThread {

	OffsetLocationListener listener;
	
	public static final int TYPE_ROAD=1;
	public static final int TYPE_POI=2;
	
	/**
	 * Bitwise union of the two flags, 1|2 = 3, sent as the type parameter to ask for both.
	 */
	public static final int TYPE_ALL=TYPE_ROAD|TYPE_POI;
	
	public OffsetLocationThread(Context context, double latitude, double longitude, int type, int hasOffset, OffsetLocationListener listener) {
		super(context,G.SERVER + "/ids/flex/geoCodingReverse", 2000, 2000);
		this.listener = listener;
		HashMap<String, String> paramers = new HashMap<String, String>();
		paramers.put("offset", String.valueOf(hasOffset));
		paramers.put("lon", String.valueOf(longitude));
		paramers.put("lat", String.valueOf(latitude));
		paramers.put("type", String.valueOf(type));
		setParamers(paramers);
	}

	@Override
	public void run() {
		// Notifies the listener before the base class's run performs the request.
		if(listener!=null)listener.OnPrev();
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus httpResponseStatus) {
		
		// Status 3 is reported as a timeout, 0 is decoded as a result, and every other code
		// becomes a protocol error.
		switch(httpResponseStatus.getCode()){
			case 3:
				if(listener!=null)listener.OnTimeout();
				break;
			case 0:
				String resultString=httpResponseStatus.getResult();
				OffsetLocationResult result;
				try{
					Logcat.e("onLocationResult resultString", resultString);
					result=G.fromJson(resultString, OffsetLocationResult.class);
					// A null parse result is turned into an exception so it shares the catch path
					// and yields OnProtocolError; the break there leaves the outer switch.
					if(result==null)throw new NullPointerException(); 
				}catch(Exception e){
					if(listener!=null)listener.OnProtocolError();
					break;
				}
				// A response value outside the four constants triggers no callback.
				switch(result.getResponse()){
				case OffsetLocationResult.RESPONSE_SUCCESS:
					if(listener!=null)listener.OnSuccess(result);
					break;
				case OffsetLocationResult.RESPONSE_NETWORKEXCEPTION:
					if(listener!=null)listener.OnOffsetFailed();
					break;
				case OffsetLocationResult.RESPONSE_ADDRESSEDEXCEPTION:
					if(listener!=null)listener.OnAddressedFailed(result);
					break;
				case OffsetLocationResult.RESPONSE_OFFSETEXCEPTION:
					if(listener!=null)listener.OnOffsetFailed();
					break;
				}
				break;
			default:
				if(listener!=null)listener.OnProtocolError();
				break;
		}
		
	}

}
