/*
 * Asks the server for one application's details on a background thread and reports the outcome
 * through a PostApplicationDetailListener. The constructor builds the body from the caller's
 * applicationId plus the mdn from C.GetInstance().getPhoneNumber(context), and passes G.toJson of
 * it to setString. run fires onPrev before super.run does any work. ParseResponse decodes the
 * UTF-8 stream into a PostApplicationDetailResponse, and HandleHttpResponseStatus picks listener
 * callbacks from the transport code and then the response code.
 */
package com.vallalor.android.mts.client.biz.protocal.application;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

public class PostApplicationDetailThread extends HttpPostJSONThreadForStream<PostApplicationDetailResponse> {

	/**
	 * Body shape for the detail call: the two fields handed to G.toJson. It is non-static, so each
	 * instance also holds a reference to the enclosing thread.
	 */
	class Request {

		public Request(String mdn, String applicationId) {
			super();
			this.mdn = mdn;
			this.applicationId = applicationId;
		}

		private String mdn;
		private String applicationId;

		public String getMdn() {
			return mdn;
		}

		public void setMdn(String mdn) {
			this.mdn = mdn;
		}

		public String getApplicationId() {
			return applicationId;
		}

		public void setApplicationId(String applicationId) {
			this.applicationId = applicationId;
		}

	}

	/**
	 * Compared against result.getCode(). Only 1 and 2 have their own branch, so 0 and any other
	 * code fall to the default branch.
	 */
	public static final int RESPONSE_CODE_SUCCESS = 1;

	public static final int RESPONSE_CODE_UPLOAD = 2;

	public static final int RESPONSE_CODE_FAILED = 0;

	PostApplicationDetailListener listener;

	public PostApplicationDetailThread(Context context, String applicationId, PostApplicationDetailListener listener) {
		super(context, G.INSTANCE_HTTP_URL_APPLICATION_DETAIL, 30000, 30000);

		this.listener = listener;
		// mdn is read once, when the thread is built, not when run executes.
		Request request = new Request(C.GetInstance().getPhoneNumber(context), applicationId);
		setString(G.toJson(request));
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onPrev();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostApplicationDetailResponse> status) {
		switch (status.getCode()) {
		// Only transport code 0 reads the parsed object. Code 3 maps to onTimeout, 5 to
		// onUnavaiableNetwork, and anything else to the generic server-exception string.
		case 0:
			try {
				PostApplicationDetailResponse result = status.getObject();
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

				// Example: a reply with code 0 (RESPONSE_CODE_FAILED) lands here and passes the
				// server's own message to onServerException.
				default:
					if (listener != null) {
						listener.onServerException(result.getMessage());
					}
					break;
				}
			} catch (Exception e) {
				// Reached when result is null (result.getCode() throws) and on any other failure
				// above, including an exception thrown by a listener callback, which then also
				// receives onServerException.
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

	@Override
	protected PostApplicationDetailResponse ParseResponse(InputStream stream) throws Exception {
		InputStreamReader streamReader = new InputStreamReader(stream, "UTF-8");
		PostApplicationDetailResponse response = G.fromJson(streamReader,
				PostApplicationDetailResponse.class);
		return response;
	}

}
