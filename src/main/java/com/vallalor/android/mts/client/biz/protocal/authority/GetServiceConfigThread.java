/*
 * Fetches the service configuration with an HTTP GET and reports the outcome to a
 * GetServiceConfigListener. run fires onPrev before handing over to the superclass run, and the
 * HandleHttpResponseStatus override receives the request's status. On status 0 the payload's
 * values are written into SYSTEM before onSuccess, so listeners see settings already applied.
 * Statuses 3 and 5 and any other code each map to a single listener callback.
 */
package com.vallalor.android.mts.client.biz.protocal.authority;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.protocol.HttpGetThread;
import com.vallalor.protocol.HttpStringResponseStatus;

public class GetServiceConfigThread extends HttpGetThread{
	
	GetServiceConfigListener listener;

	public GetServiceConfigThread(Context context, GetServiceConfigListener listener) {

		// The ${mdn} placeholder is replaced with getPhoneNumber's result, or with the literal 123
		// when that result is empty or null; getPhoneNumber is called twice when it is non-empty.
		super(context, G.INSTANCE_HTTP_URL_SMSGATE.replace(
				"${mdn}", 
				TextUtils.isEmpty(C.GetInstance().getPhoneNumber(context)) ? "123" :
					C.GetInstance().getPhoneNumber(context)
		), 
		5000, 
		5000);
		
		this.listener = listener;
	}

	@Override
	public void run() {
		
		if ( listener != null ) {
			listener.onPrev();
		}
		
		super.run();
	}



	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {

		switch (status.getCode()) {
		case 0:
			
			try { 
				
				// Everything from here to the listener call sits in one try, so a failed
				// conversion, a null payload or a null unboxed Integer all end in
				// onServerException.
				GetServiceConfigResponse result = G.fromJson(status.getResult(), GetServiceConfigResponse.class);
				
				
				SYSTEM.getInstance(getContext()).setServiceConfig(G.toJson(result.getResponse()));
				SYSTEM.getInstance(getContext()).setSpeechTrigger(result.getResponse().getSpeechTrigger());
				SYSTEM.getInstance(getContext()).setAreaFocusTrigger(result.getResponse().getAreaFocusTrigger());
				if(result.getResponse().getShowCollectionModule() != null){
					SYSTEM.getInstance(getContext()).setShowCollectionModuler(result.getResponse().getShowCollectionModule());
				}
				// Unboxing happens here, so a null takePhotoTrigger throws into the catch, and the
				// SYSTEM calls made above are not undone.
				int takePhotoTrigger = result.getResponse().getTakePhotoTrigger();
				// 当前机型在列表中时关闭拍照
				if(!TextUtils.isEmpty(result.getResponse().getTakePhotoList())){
					// This is a plain substring test on Build.MODEL: with the list "X10,Y2", a
					// model named X1 also matches and gets 0.
					if(result.getResponse().getTakePhotoList().contains(Build.MODEL)){
						takePhotoTrigger = 0;
					}	
				}
				SYSTEM.getInstance(getContext()).setTakePhotoTrigger(takePhotoTrigger);
				SYSTEM.getInstance(getContext()).setReplyStatus(result.getResponse().getReplyState()==0? false:true);
				
				if ( listener != null ) {
					listener.onSuccess(result.getResponse());
				}
				
			} catch (Exception e) {
				
				if ( listener != null ) {
					listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
				}
				
			}
			
			break;
		case 3:
			
			if ( listener!= null ){
				listener.onTimeout();
			}
			
			break;
		case 5:
			
			if ( listener != null ) {
				listener.onUnavaiableNetwork();
			}
			
			break;
		default:
			
			if ( listener != null ) {
				listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
			}
			
			break;
		}

		
	}

}
