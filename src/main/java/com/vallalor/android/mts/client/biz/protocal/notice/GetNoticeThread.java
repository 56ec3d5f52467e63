/*
 * Fetches notices for the number from getPhoneNumber, within a minTime to maxTime window capped at
 * limit, and reports the outcome to a GetNoticeListener. The constructor builds the URL and query
 * parameters, and run fires onPrev before the inherited request starts. ParseResponse reads the
 * body as UTF-8 into a GetNoticeResponse, and HandleHttpResponseStatus maps the transport code,
 * then the server code, to a callback. The maxtime field carries the constructor's maxTime into
 * the success branch.
 */
package com.vallalor.android.mts.client.biz.protocal.notice;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpGetThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class GetNoticeThread extends HttpGetThreadForStream<GetNoticeResponse> {
	public static final int RESPONSE_CODE_FAILED  = 0;
	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_UPDATE  = 2;
	private GetNoticeListener listener;
	private static final String TAG = "GetNoticeThread";
	/**
	 * Kept from the constructor so the success branch can tell a request with maxTime 0 from any
	 * other, and can pass the value on to onSuccess.
	 */
	long maxtime=0;
	public GetNoticeThread(Context context,long mintime,long maxTime,int limit, GetNoticeListener listener) {
		// The number from getPhoneNumber fills the ${mdn} placeholder in the URL and is also sent
		// as the mdn parameter.
		super(context, G.INSTANCE_HTTP_URL_ADDMORENOTICE.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), 10*1000, 30*1000);
		maxtime=maxTime;
		HashMap<String,String> paramers = new HashMap<String,String>();
		paramers.put("mdn", C.GetInstance().getPhoneNumber(context));
		paramers.put("minTime", String.valueOf(mintime));
		paramers.put("maxTime", String.valueOf(maxTime));
		paramers.put("limit", String.valueOf(limit));
		this.setParamers(paramers);
		this.listener = listener;
	}

	@Override
	public void run() {
		if (null != listener){
			listener.onPrev();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<GetNoticeResponse> state) {
		switch(state.getCode()){
		// For transport code 0 the parsed object is read; if it is null, response.getCode() throws
		// and the catch below reports the generic server-error string.
		case 0 :
			try{
				GetNoticeResponse response = state.getObject();
				switch(response.getCode()){
				case RESPONSE_CODE_FAILED	  :
					if (null != listener){
						listener.onServerException(response.getMessage());
					}
					break;
				case RESPONSE_CODE_SUCCESS  :
					// Only a request made with maxTime 0 stores the server time as the notice
					// timestamp; with maxTime 1500 the timestamp is left alone, and 1500 is still
					// passed to onSuccess.
					if (maxtime==0){
						C.GetInstance().setNoticeTimeStamp(getContext(), response.getServerTime());
					}
					if (null != listener){
						listener.onSuccess(response,maxtime);
					}
					break;
				case RESPONSE_CODE_UPDATE :
					if (null != listener){
						listener.updatable();
					}
					break;
				}
			} catch(Exception ex){
				MTSUtils.write(ex);
				if (null != listener){
					listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
				}
			}
			break;
		// Transport code 5 maps to the network-unavailable callback and 3 to the timeout one; any
		// other code falls to the generic server error.
		case 5 :
			if (null != listener){
				listener.onUnavaiableNetwork();
			}
			break;
		case 3 :
			if (null != listener){
				listener.onTimeout();
			}
			break;
		default:
			if (null != listener){
				listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
			}
			break;
		}
	}

	@Override
	protected GetNoticeResponse ParseResponse(InputStream stream) throws Exception{
		// The body is decoded as UTF-8 explicitly rather than with the platform default charset.
		InputStreamReader isr = new InputStreamReader(stream,"UTF-8");
		GetNoticeResponse getNoticeResponse= G.fromJson(isr, GetNoticeResponse.class);
		return getNoticeResponse;
	}
}
