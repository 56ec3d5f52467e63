/*
 * Fetches system reports for the user's phone number and hands the result to a
 * GetSystemReportsListener. The constructor puts the phone number into the URL and sends a client
 * type of 2 with a fixed client version. run fires onPrev before the inherited request begins.
 * ParseResponse decodes the stream as UTF-8 into a GetSystemReportsResponse, and
 * HandleHttpResponseStatus picks a callback from the transport code and then the server code.
 */
package com.vallalor.android.mts.client.biz.protocal.report;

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

public class GetSystemReportsThread extends HttpGetThreadForStream<GetSystemReportsResponse> {
	public static final int CLIENT_TYPE_ANDROID = 2;
	public static final int RESPONSE_CODE_FAILED = 0;
	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_UPDATE = 2;
	GetSystemReportsListener listener;

	public GetSystemReportsThread(Context context, GetSystemReportsListener listener) {
		super(context,
				G.INSTANCE_HTTP_URL_SYSTEM_REPORTS.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), 20 * 1000,
				20 * 1000);
		HashMap<String, String> paramers = new HashMap<String, String>();
		// clientType and clientVersion are the only query parameters; the phone number reaches the
		// server only through the ${mdn} URL placeholder.
		paramers.put("clientType", String.valueOf(CLIENT_TYPE_ANDROID));
		paramers.put("clientVersion", "3.5.1");
		this.setParamers(paramers);
		this.listener = listener;
	}

	@Override
	public void run() {
		if (null != listener) {
			listener.onPrev();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(
			HttpStreamResponseStatus<GetSystemReportsResponse> state) {
		switch (state.getCode()) {
		case 0:
			try {
				// If the parsed object is null, response.getCode() throws and the catch reports
				// the generic server error.
				GetSystemReportsResponse response = state.getObject();
				// Codes 1 and 2 have their own callbacks; any other code is reported as a server error.
				switch (response.getCode()) {
				case RESPONSE_CODE_SUCCESS:
					if (null != listener) {
						listener.onSuccess(response);
					}
					break;
				case RESPONSE_CODE_UPDATE:
					if (null != listener) {
						listener.updatable();
					}
					break;
				// Server code 0 lands here too, and unlike the notice fetch, the server's message
				// is replaced by the generic string.
				default:
					if (null != listener) {
						listener.onServerException(getContext()
								.getString(
										R.string.tips_uncatch_server_exception));
					}
					break;
				}
				
			} catch (Exception ex) {
				MTSUtils.write(ex);
				if (null != listener) {
					listener.onServerException(getContext()
							.getString(
									R.string.tips_uncatch_server_exception));
				}
			}
			break;
		// Transport code 5 maps to network-unavailable and 3 to timeout; any other code gives the
		// generic server error.
		case 5:
			if (null != listener) {
				listener.onUnavaiableNetwork();
			}
			break;
		case 3:
			if (null != listener) {
				listener.onTimeout();
			}
			break;

		default:
			if (null != listener) {
				listener.onServerException(getContext()
						.getString(
								R.string.tips_uncatch_server_exception));
			}
			break;

		}
	}

	@Override
	protected GetSystemReportsResponse ParseResponse(InputStream stream) throws Exception {
		// The stream is read as UTF-8 explicitly, matching the notice fetch.
		InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
		GetSystemReportsResponse response = G.fromJson(isr, GetSystemReportsResponse.class);
		return response;
	}
}
