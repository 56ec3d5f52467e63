package com.vallalor.android.mts.client.biz.background.sms;

import android.content.Context;

import com.vallalor.android.mts.client.biz.background.locationservice.LocationReportService;
import com.vallalor.android.mts.client.biz.protocal.location.LocationUdpSenderThread;
import com.vallalor.android.mts.client.biz.protocal.location.LocationUploadRequest;
import com.vallalor.android.mts.client.biz.protocal.location.LocationUploadResponse;
import com.vallalor.android.mts.client.biz.protocal.location.LocationUploadStatusListener;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SmsCommandRequireLocationPolicy extends SmsCommandContent {

	private final String TAG="SmsCommandRequireLocationPolicy";
	private Context mContext;
	private Timer initTimer;
	
	//时间期效
	private Long timeout;
	public SmsCommandRequireLocationPolicy(Context context, long timeout,
			int parentCode, int childCode) {
		super(parentCode, childCode);
		mContext=context;
		this.timeout=timeout;
	}

	@Override
	public void Do() {
		initTimer = new Timer();
		initTimer.schedule( new CallForPoliciesTimerTask(
				new CallForPolicyListener()),
					1000);
	}
	
	class CallForPoliciesTimerTask extends TimerTask
	{
		String ip = G.INSTANCE_UDP_ADDRESS;
		int port = G.INSTANCE_UDP_PORT;
		int timeout = 20000;
		LocationUploadRequest request;
		CallForPolicyListener listener;
		public CallForPoliciesTimerTask(CallForPolicyListener listener ){
			request = new LocationUploadRequest(
					new Date().getTime(), 
					C.GetInstance().getImsi(mContext),null);
			this.listener = listener;
		}
		@Override
		public void run() {
			try{
				listener.times++;
				new LocationUdpSenderThread(
					  ip,
					  port,
					  timeout,
					  request,
					  this.listener)
					.run();
			}catch (UnsupportedEncodingException e) {
				MTSUtils.write(e);
			}
		}
	}

	class CallForPolicyListener implements LocationUploadStatusListener{
		private final int repeat=3;
		int times;
		private void repeat(){
			if(times<=repeat){
				if(!SmsCommandBase.hasTimeout(timeout)){
					initTimer.schedule(new CallForPoliciesTimerTask(this),
							30000);
				}
			}
		} 
		@Override
		public void onUnavailablePortOrTimeout() {
			MTSUtils.write(TAG, "Exception:onUnavailablePortOrTimeout");
			repeat();
		}
		@Override
		public void unknowHost() {
			MTSUtils.write(TAG, "Exception:unknowHost");
		}
		@Override
		public void catchOtherException() {
			MTSUtils.write(TAG, "Exception:catchOtherException");
			repeat();
		}
		@Override
		public void findIllegalUser() {
			MTSUtils.write(TAG,"CallForPolicyListener: findIllegalUser");
		}
		@Override
		public void findFormatException() {
			MTSUtils.write("CallForPolicyListener: findFormatException");
			repeat();
		}
		@Override
		public void findNoPolicy() {
			MTSUtils.write(TAG,"CallForPolicyListener: findNoPolicy");
			LocationReportService.RefreshPolicy(null);
		}
		@Override
		public void findPlatformError() {
			MTSUtils.write(TAG,"CallForPolicyListener: findPlatformError");
			repeat();
		}
		@Override
		public void findSuccess(LocationUploadResponse response) {
			MTSUtils.write(TAG,"get policy successed");
			LocationReportService.RefreshPolicy(response.getPolicies());
		}
		
	}
}
