/*
 * Fetches a list of applications on a background thread and reports it through a
 * PostApplicationListListener. The constructor fills an ApplicationListRequest with the mdn from
 * C.GetInstance().getPhoneNumber(context) and the caller's limit, time range and state, then sets
 * G.toJson of it as the body. run fires onPrev before super.run. ParseResponse decodes the UTF-8
 * stream into a PostApplicationListResponse, and HandleHttpResponseStatus picks the callback from
 * the transport code and then the response code.
 */
package com.vallalor.android.mts.client.biz.protocal.application;

import android.content.Context;
import android.util.Log;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.application.ApplicationListRequest;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

public class PostApplicationListThread extends HttpPostJSONThreadForStream<PostApplicationListResponse> {
	public static final int RESPONSE_CODE_SUCCESS = 1;

	public static final int RESPONSE_CODE_UPLOAD = 2;

	public static final int RESPONSE_CODE_FAILED = 0;
	
	PostApplicationListListener listener;

	public PostApplicationListThread(Context context, int limit, long beginTime, long endTime, int state, PostApplicationListListener listener) {
		super(context, G.INSTANCE_HTTP_URL_APPLICATION_LIST, 30*1000, 30*1000);
		this.listener = listener;
		ApplicationListRequest request = new ApplicationListRequest();
		request.setMdn(C.GetInstance().getPhoneNumber(context));
		request.setLimit(limit);
		request.setBeginTime(beginTime);
		request.setEndTime(endTime);
		// state goes into currentStatus as given; nothing here limits it to the STATE_CODE values
		// declared below.
		request.setCurrentStatus(state);
		setString(G.toJson(request));
		// Logs the body at warning level under the tag ActivityPostRequest. G.toJson runs a second
		// time instead of reusing the value passed to setString.
		Log.w("ActivityPostRequest", G.toJson(request));
	}

	@Override
	public void run() {
		if(listener!=null){
			listener.onPrev();
		}
		super.run();
	}
	
	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostApplicationListResponse> status) {
		switch (status.getCode()) {
		case 0:
			try {
				PostApplicationListResponse result = status.getObject();
				// Code 1 hands the full response to onSuccess, 2 calls updatable, and 0 or any
				// other value sends getMessage() to onServerException.
				switch (result.getCode()) {
				case RESPONSE_CODE_SUCCESS:
					if (listener != null) {
						listener.onSuccess(result);
					}
					break;

				case RESPONSE_CODE_UPLOAD:
					if (listener != null) {
						listener.updatable();
					}
					break;

				default:
					if (listener != null) {
						listener.onServerException(result.getMessage());
					}
					break;
				}
			} catch (Exception e) {
				// Reached on a null result or on any exception above, including one thrown by a
				// listener callback.
				MTSUtils.write(e);
				if (listener != null) {
					listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
				}
			}
			break;
		case 3:
			if (listener != null) {
				listener.onTimeout();
			}
			break;
		case 5:
			if (listener != null) {
				listener.onUnavaiableNetwork();
			}
			break;

		default:
			if (listener != null) {
				listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
			}
			break;
		}
		
	}

	public static final int STATE_CODE_UNFINISHED = 1;
	
	public static final int STATE_CODE_FINISHED= 2;
	
	public static final int STATE_CODE_REJECTED = 3;

	@Override
	protected PostApplicationListResponse ParseResponse(InputStream stream) throws Exception {
		InputStreamReader streamReader = new InputStreamReader(stream, "UTF-8");
		return G.fromJson(streamReader, PostApplicationListResponse.class);
	}

}
