/*
 * Asks the version-check service whether a newer build exists and reports the outcome to a
 * VersionCheckerListener. The constructor builds the GET parameters (product, current version,
 * phone number, OS release, manufacturer_model) and logs them as JSON. run() fires PrevRequest
 * before handing control to HttpGetThread.run, which leads to HandleHttpResponseStatus. Status 0
 * is parsed as RequireUpdateVersionResponse, status 3 is reported as a timeout, and any other
 * status as OtherException.
 */
package com.vallalor.android.mts.client.updatenew;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.logs.Logger;
import com.vallalor.protocol.HttpGetThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.util.HashMap;

public class CtsiSoftwareVersionCheckTask extends HttpGetThread {


	Context mContext;
	VersionCheckerListener listener;
	
	public CtsiSoftwareVersionCheckTask(Context context, VersionCheckerListener listener) {
		super(context, G.VERSION_SERVICE_VERSIONCHECK, VersionFinal.VERSION_SERVICE_TIMEOUT, VersionFinal.VERSION_SERVICE_TIMEOUT);
		mContext = context;
		this.listener=listener;
		HashMap<String, String> paramers = new HashMap<String, String>();
		paramers.put("product", VersionFinal.VERSION_PRODUCT);
		paramers.put("version", VersionFinal.VERSION_NAME);
		paramers.put("mdn", C.GetInstance().getPhoneNumber(context));
		paramers.put("os_version", Build.VERSION.RELEASE);
		String device_type=Build.MANUFACTURER+"_"+ Build.MODEL;
		paramers.put("device_type", device_type);
		setParamers(paramers);
		Logger.json(G.toJson(paramers));
	
	}
	@Override
	public void run(){
		if (listener!=null){
			listener.PrevRequest();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus responseStatus) {
		switch (responseStatus.getCode()) {
		case 0:
			try {
				RequireUpdateVersionResponse response = G.fromJson(responseStatus.getResult(), RequireUpdateVersionResponse.class);
				// A null or empty version in the reply means the current build is up to date, so
				// NoNeedUpdate fires and NeedUpload is skipped.
				if (TextUtils.isEmpty(response.getVersion())){
					listener.NoNeedUpdate();
					return;//是空就说明不需要更新
				}
				listener.NeedUpload(response);
			} catch (Exception e) {
				if (listener!=null){
					listener.OtherException();
				}
			}
			break;
		case 3:
			if (listener!=null){
				listener.ResponseTimeOut();
			}
			break;
		default:
			if (listener!=null){
				listener.OtherException();
			}
			break;
		}
	}
}
