/*
 * Creates a new application on a background thread and reports the outcome through a
 * PostApplicationNewAddListener. The constructor wraps the caller's ApplicationDetail with the mdn
 * from C.GetInstance().getPhoneNumber(context) in a CreateRequest, then sets G.toJson of it as the
 * body. run fires onPrev before super.run. ParseResponse decodes the UTF-8 stream into a
 * PostApplicationNewAddResponse, and HandleHttpResponseStatus maps the transport and response
 * codes onto listener callbacks.
 */
package com.vallalor.android.mts.client.biz.protocal.application;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.application.ApplicationDetail;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

public class PostApplicationNewAddThread extends HttpPostJSONThreadForStream<PostApplicationNewAddResponse> {
	/**
	 * Body for the create call: the mdn and the full ApplicationDetail under the field
	 * newApplication. It is non-static, so it keeps a reference to the enclosing thread.
	 */
	class CreateRequest {

		public CreateRequest(String mdn, ApplicationDetail newApplication) {
			super();
			this.mdn = mdn;
			this.newApplication = newApplication;
		}

		private String mdn;
		private ApplicationDetail newApplication;

		public String getMdn() {
			return mdn;
		}

		public void setMdn(String mdn) {
			this.mdn = mdn;
		}

		public ApplicationDetail getNewApplication() {
			return newApplication;
		}

		public void setNewApplication(ApplicationDetail newApplication) {
			this.newApplication = newApplication;
		}

	}
	
	public static final int RESPONSE_CODE_SUCCESS = 1;

	public static final int RESPONSE_CODE_UPLOAD = 2;
	
	public static final int RESPONSE_CODE_FAILED = 0;
	
	PostApplicationNewAddListener listener;

	public PostApplicationNewAddThread(Context context, ApplicationDetail newApplication, PostApplicationNewAddListener listener) {
		super(context, G.INSTANCE_HTTP_URL_APPLICATION_CREATE, 30*1000, 30*1000);
		this.listener = listener;
		// mdn is read once, at construction.
		CreateRequest request = new CreateRequest(C.GetInstance().getPhoneNumber(context), newApplication);
		setString(G.toJson(request));
	}

	@Override
	public void run() {
		if(listener!=null){
			listener.onPrev();
		}
		super.run();
	}
	
	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostApplicationNewAddResponse> status) {
		switch (status.getCode()) {
		case 0:
			try {
				PostApplicationNewAddResponse result = status.getObject();
				// Code 1 calls the argument-less onSuccess, 2 calls updatable, and 0 or any other
				// code passes getMessage() to onServerException.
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
				// Handles a null result and exceptions from the callbacks above the same way,
				// reporting both with the generic server-exception string.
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
		// Transport code 5 goes to onUnavaiableNetwork and 3 to onTimeout; neither reads the
		// response object.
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
	protected PostApplicationNewAddResponse ParseResponse(InputStream stream) throws Exception {
		InputStreamReader streamReader = new InputStreamReader(stream, "UTF-8");
		return G.fromJson(streamReader, PostApplicationNewAddResponse.class);
	}

}
