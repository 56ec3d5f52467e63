/*
 * Posts device details to the collection URL, with the phone number put in place of ${mdn} and 30
 * 000 passed for both numeric limits of the base request. The constructor builds header parameters
 * from DeviceInfo: version, model, screen height, width and density, and SDK level. The response
 * handler passes the result text to the optional listener and then logs it.
 */
package com.vallalor.android.mts.client.biz.protocal.collection;

import android.app.Activity;

import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.mdm.device.data.os.DeviceInfo;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.util.HashMap;

public class PostCollectionDeviceInfoThread extends HttpPostJSONThread {
	PostCollectionDeviceInfoListener listener;
	public PostCollectionDeviceInfoThread(Activity context, PostCollectionDeviceInfoListener listener) {
		super(context, G.INSTANCE_HTTP_URL_DEVICEINFO_COLLECTION.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
				30 * 1000, 30 * 1000);
		this.listener = listener;
		
		HashMap<String, Object> headerParams = new HashMap<String, Object>();
		DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
		headerParams.put("client_version", "Android_MTS/V3.5.1_B" + G.VERSION_BUILD);
		// Spaces in the model become underscores, so a model "A B" is sent as "A_B".
		headerParams.put("model", deviceInfo.getModel().replace(" ", "_"));
		headerParams.put("dpi_height", deviceInfo.getHeight());
		headerParams.put("dpi_width", deviceInfo.getWidth());
		headerParams.put("dpi_density", deviceInfo.getPpi());
		headerParams.put("os", "Android_" + deviceInfo.getSDK());
		
		// Headers are fixed in the constructor, so they must be complete before the request runs.
		setHeaderParamers(headerParams);
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus arg0) {
		if(listener != null)
			listener.finish(arg0.getResult());
		
		// The result is logged whether or not a listener is set, and only after the listener call
		// returns.
		MTSUtils.write(arg0.getResult());
	}

}
