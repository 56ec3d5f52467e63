/*
 * Asks the server to start a visit for one customer at a given location and reports the result to
 * PostCustomerStartVisitListener. The constructor builds a PostCustomerStartVisitRequest, writes
 * its JSON form through MTSUtils.write and sets it as the POST body. run calls onPrev before the
 * inherited request runs. Success needs two checks: the outer body code must be 1 and the inner
 * payload code must be 0.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.Location;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PostCustomerStartVisitThread extends
		HttpPostJSONThreadForStream<PostCustomerStartVisitResponse> {
	private static final String TAG = PostCustomerStartVisitThread.class
			.getSimpleName();

	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_UPLOAD = 2;

	/**
	 * Codes for the inner payload's getCode(). Only RESPONSE_SUCCESS is compared below, so delete,
	 * visiting and visit-end all reach onServerException.
	 */
	private static final int RESPONSE_SUCCESS = 0;
	private static final int RESPONSE_DELETE = 1;// 客户删除了
	private static final int RESPONSE_VISITING = 2;// 客户被拜访中
	private static final int RESPONSE_VISITEND = 3;// 拜访结束

	private PostCustomerStartVisitListener listener;

	public PostCustomerStartVisitThread(final Context context,
			String customerId, int locType, Location location,
			final PostCustomerStartVisitListener listener) {
		super(
				context,
				G.INSTANCE_HTTP_URL_CUSTOMER_VISIT_START.replace(
						"${mdn}",
						C.GetInstance().getPhoneNumber(context)),
                20000,
                20000);
		PostCustomerStartVisitRequest request = new PostCustomerStartVisitRequest();
		request.setCustomerId(customerId);
		request.setLocType(locType);
		request.setLocation(location);
		String gsonString = G.toJson(request);
		MTSUtils.write(gsonString);
        
		setString(gsonString);
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onPrev();
		}
		super.run();
	}

	/**
	 * Copies the stream one byte at a time into memory, then decodes it with the platform default
	 * charset through ByteArrayOutputStream.toString().
	 */
	private String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		while ((i = is.read()) != -1) {
			baos.write(i);
		}
		return baos.toString();
	}

	@Override
	protected void HandleHttpResponseStatus(
			HttpStreamResponseStatus<PostCustomerStartVisitResponse> status) {
		// Only status 0 reads the parsed object; 3 calls onTimeout, 5 calls onUnavaiableNetwork,
		// and any other status gets the generic message.
		switch (status.getCode()) {
		case 0:
			try {
				PostCustomerStartVisitResponse response = status.getObject();
				if (response.getCode() == RESPONSE_CODE_SUCCESS) {
				    // If getResponse() returns null, this throws and the catch below reports the
				    // generic message.
				    int reponseCode = response.getResponse().getCode();
				    if(reponseCode == RESPONSE_SUCCESS){
				        if(listener != null)
				            listener.onSuccess(response);
				    }else {
				        // An inner code such as 1, 2 or 3 still reports the outer message rather
				        // than a code-specific callback.
				        if(listener != null)
                            listener.onServerException(response.getMessage());
				    }
				} else if (response.getCode() == RESPONSE_CODE_UPLOAD) {
					if (listener != null) {
						listener.updatable();
					}
				} else {
					if (listener != null) {
						listener.onServerException(response.getMessage());
					}
				}
			} catch (Exception e) {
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
	protected PostCustomerStartVisitResponse ParseResponse(InputStream stream)
			throws Exception {
		// Decoding is fixed to UTF-8, and the reader goes to G.fromJson.
		InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
		PostCustomerStartVisitResponse result = G.fromJson(reader,
				PostCustomerStartVisitResponse.class);
		return result;
	}
}
