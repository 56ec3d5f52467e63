/*
 * Submits an evaluation on a background thread and reports the outcome through a
 * PostApplicationEvaluationListener. The caller's Activity_Evaluation.EvaluationRequest goes
 * straight to G.toJson and setString, and no mdn is added here, unlike the other application
 * calls. run fires onPrev before super.run. ParseResponse decodes the UTF-8 stream into a
 * PostApplicationEvaluationResponse, and HandleHttpResponseStatus chooses the callback.
 */
package com.vallalor.android.mts.client.biz.protocal.application;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.application.Activity_Evaluation;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

public class PostApplicationEvaluateThread extends HttpPostJSONThreadForStream<PostApplicationEvaluationResponse> {


	public static final int RESPONSE_CODE_SUCCESS = 1;
	
	public static final int RESPONSE_CODE_UPLOAD = 2;

	public static final int RESPONSE_CODE_FAILED = 0;

	PostApplicationEvaluationListener listener;

	public PostApplicationEvaluateThread(Context context, Activity_Evaluation.EvaluationRequest evaluation, PostApplicationEvaluationListener listener) {
		super(context, G.INSTANCE_HTTP_URL_APPLICATION_EVALUATION, 30*1000, 30*1000);
		this.listener = listener;
		setString(G.toJson(evaluation));
	}

	@Override
	public void run() {
		if(listener!=null){
			listener.onPrev();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostApplicationEvaluationResponse> status) {
		switch (status.getCode()) {
		case 0:
			try {
				PostApplicationEvaluationResponse result = status.getObject();
				// Code 1 calls the argument-less onSuccess, so the reply's payload never reaches
				// the listener. Code 2 calls updatable, and 0 or any other value passes
				// getMessage() to onServerException.
				switch (result.getCode()) {
				case RESPONSE_CODE_SUCCESS:
					if (listener != null) {
						listener.onSuccess();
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
				// A null result or any exception in the branch above ends here with the generic
				// string, including one thrown by a listener callback.
				MTSUtils.write(e);
				if (listener != null) {
					listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
				}
			}
			break;
		// Transport codes 3 and 5 never touch the response object.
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

	@Override
	protected PostApplicationEvaluationResponse ParseResponse(InputStream stream) throws Exception {
		InputStreamReader streamReader = new InputStreamReader(stream, "UTF-8");
		return G.fromJson(streamReader, PostApplicationEvaluationResponse.class);
	}

}
