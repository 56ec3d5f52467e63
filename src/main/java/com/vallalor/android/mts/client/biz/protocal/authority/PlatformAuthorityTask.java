/*
 * Posts the platform authority request and turns the reply into PlatformAuthorityListener
 * callbacks. The constructor builds the JSON body once from its arguments, stores it with
 * setString and passes it to MTSUtils.write. run then fires PrevRequest before the superclass run.
 * HandleHttpResponseStatus first switches on the transport status and, for status 0, on the code
 * of the PlatformAuthorityResponse. Every OnCatchException call passes the same fixed message.
 */
package com.vallalor.android.mts.client.biz.protocal.authority;

import android.content.Context;

import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostThread;
import com.vallalor.protocol.HttpStringResponseStatus;

/**
 * 调用平台鉴权接口
 */
public class PlatformAuthorityTask  extends HttpPostThread { 
	 
	PlatformAuthorityListener listener;
	
	
	/**
	 * Used only to build the request body; the constructor fills all five fields before passing
	 * the object to G.toJson.
	 */
	private class PlatformAuthorityParams {
		String extension;
		String timeStamp;
		String imsi;
		String classId;
		String sysCode;
		public String getExtension() {
			return extension;
		}
		public void setExtension(String extension) {
			this.extension = extension;
		}
		public PlatformAuthorityParams() {
			super();
		}
		public String getTimeStamp() {
			return timeStamp;
		}
		public void setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
		}
		public String getImsi() {
			return imsi;
		}
		public void setImsi(String imsi) {
			this.imsi = imsi;
		}
		public String getClassId() {
			return classId;
		}
		public void setClassId(String classId) {
			this.classId = classId;
		}
		public String getSysCode() {
			return sysCode;
		}
		public void setSysCode(String sysCode) {
			this.sysCode = sysCode;
		}
	}

	public PlatformAuthorityTask(Context context, String IMSI,  String timeStamp, String extension, PlatformAuthorityListener listener) {
		
		super(context, G.INSTANCE_HTTP_URL_PLATFORMAUTHORITY, 10000, 10000);
		this.listener = listener;
				
		// classId and sysCode are fixed values; only IMSI, timeStamp and extension vary per task.
		PlatformAuthorityParams params = new PlatformAuthorityParams();
		params.setClassId("0xandroid");
		params.setTimeStamp(timeStamp);
		params.setExtension(extension);
		params.setImsi(IMSI);
		params.setSysCode(String.valueOf(2));
		
		String json = G.toJson(params);
		
		// The body is set in the constructor, before run can start, so it stays fixed for the life
		// of the task.
		super.setString(json);
		
		MTSUtils.write(json);
	}

 
	@Override
	public void run() {
		
		if(listener != null) {
			listener.PrevRequest();
		}
		
		super.run();
	}

 
	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {

		switch (status.getCode()) {
		case 0:
			
			String resultText = status.getResult();
			
			MTSUtils.write(resultText);
			
			// A parse failure and a null result are separate paths that report the same message;
			// the catch returns early, so the null check below only sees a completed parse.
			PlatformAuthorityResponse result = null;
			try {
				
				result = G.fromJson(resultText, PlatformAuthorityResponse.class);
				
			} catch (Exception e) {
				if(listener != null) {
					listener.OnCatchException("平台服务器繁忙，请稍后重试");
				}
				return;
			}
			
			if(result == null) {
				
				if(listener != null) {
					listener.OnCatchException("平台服务器繁忙，请稍后重试");
				}
				
			} else {
				
				if( result.getCode().equals(PlatformAuthorityListener.CODE_SUCCESS) ) {
					
					if(listener != null) {
						listener.OnSuccess(result.number);
					}
					
				} else if( result.getCode().equals(PlatformAuthorityListener.CODE_EXCEPTION_DEACTIVED) ){
					
					if(listener != null) {
						listener.OnFindNoActivity(result.number);
					}
					
				} else if( result.getCode().equals(PlatformAuthorityListener.CODE_EXCEPTION_UDB) ){
					
					if(listener != null) {
						listener.OnNoIMSI();
					}
				} else if( result.getCode().equals(PlatformAuthorityListener.CODE_EXCEPTION_NOIMSI) ){
					if(listener != null) {
						listener.OnNoIMSI();
					}
				} else {
					
					if(listener != null) {
						listener.OnCatchException( "平台服务器繁忙，请稍后重试" );
					}
				}
			}
			
			break;
		case 3:
			
			if(listener != null) {
				listener.OnResponseTimeOut();
			}
			
			break;
			
		case 5:
			
			if(listener != null) {
				listener.onUnavaiableNetwork();
			}
			
			break;
		default:
			
			if(listener != null) {
				listener.OnCatchException("平台服务器繁忙，请稍后重试" );
			}
			
			break;
		}
	}

 
}
