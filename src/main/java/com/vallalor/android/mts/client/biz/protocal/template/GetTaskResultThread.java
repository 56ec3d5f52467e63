/*
 * Requests one task's result from G.INSTANCE_HTTP_URL_TASKRESULT after filling ${mdn} with the
 * value from getPhoneNumber and ${taskId} with the given id. ParseResponse decodes the stream as
 * UTF-8 into GetTaskResultResponse. HandleHttpResponseStatus maps the transport status and the
 * response code onto GetTaskResultListener callbacks, after run has first called onPrev.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpGetThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

public class GetTaskResultThread extends HttpGetThreadForStream<GetTaskResultResponse> {
	public static final int RESPONSE_CODE_FAILED = 0;
	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_UPDATE = 2;
	
	GetTaskResultListener listener;

	/**
	 * A null taskid makes String.replace throw NullPointerException here, so the thread is never
	 * constructed.
	 */
	public GetTaskResultThread(Context context ,String taskid,GetTaskResultListener listener) {
		super(context, G.INSTANCE_HTTP_URL_TASKRESULT.replace("${mdn}", C.GetInstance()
				.getPhoneNumber(context)).replace("${taskId}", taskid), 20000,
				20000);
		this.listener = listener;
		
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onPrev();
		}

		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<GetTaskResultResponse> response) {
		switch (response.getCode()) {
		case 0:
			try {
				GetTaskResultResponse resp = response.getObject();
				// Code 1 reaches onSuccess and code 2 reaches updatable. Any other code, including
				// RESPONSE_CODE_FAILED, passes the server's own message to onServerException.
				switch (resp.getCode()) {
				case RESPONSE_CODE_SUCCESS:
					if (listener != null) {
						listener.onSuccess(resp);
					}
					break;
				case RESPONSE_CODE_UPDATE:
					if (listener != null) {
						listener.updatable();
					}
					break;
				default:
					if (listener != null) {
						listener.onServerException(resp.getMessage());
					}
					break;
				}
			} catch (Exception ex) {
				MTSUtils.write(ex);
				if (listener != null) {
					listener.onServerException(this.getContext().getString(R.string.tips_uncatch_server_exception));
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
				listener.onServerException(this.getContext().getString(R.string.tips_uncatch_server_exception));
			}
			break;
		}
	}
	
	@Override
	protected GetTaskResultResponse ParseResponse(InputStream stream) throws Exception {
		InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
		GetTaskResultResponse resp = G
				.fromJson(isr, GetTaskResultResponse.class);
		return resp;
	}
	
}
