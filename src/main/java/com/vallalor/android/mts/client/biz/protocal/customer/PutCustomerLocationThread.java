/*
 * Uploads a customer's coordinates as a JSON PUT to a URL built from the phone number and customer
 * id, then reports the outcome through the listener. The constructor fills the request field and
 * serializes it as the body, and run calls onPrev before the base class sends it.
 * HandleHttpResponseStatus parses the reply string itself with G.fromJson. On success it hands
 * back the same request object that was sent.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPutJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

public class PutCustomerLocationThread extends HttpPutJSONThread {

	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_FAILED = 0;
	public static final int RESPONSE_CODE_UPLOAD = 2;
	/**
	 * Kept as a field because onSuccess returns it to the listener together with the response.
	 */
	PutCustomerLocation request=new PutCustomerLocation();

	PutCustomerLocationListener listener;

	public PutCustomerLocationThread(Context context, String clientId, double lat, double lon, int locAccuray,int isOffsetted, PutCustomerLocationListener listener) {
		super(context, G.INSTANCE_HTTP_URL_CUSTOMER_EDIT.replace("${mdn}",
						C.GetInstance().getPhoneNumber(context)).replace("${customerId}", clientId), 20000, 20000);
		// locAccuray is stored as the accuracy value; lat and lon are stored without range checks.
		request.setAccuracy(locAccuray);
		request.setIsOffsetted(isOffsetted);
		request.setLat(lat);
		request.setLon(lon);
		this.listener = listener;
		String gsonString= G.toJson(request);
		this.setString(gsonString);
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onPrev();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus state) {
		PutCustomerLocationResponse response;
		switch (state.getCode()) {
			case 0:
				try {
					// The reply is read from state.getResult() and parsed here rather than in a
					// ParseResponse method, so malformed JSON lands in the catch block and
					// produces the generic message.
					response = G.fromJson(state.getResult(), PutCustomerLocationResponse.class);
					switch (response.getCode()) {
						case RESPONSE_CODE_SUCCESS:
							if (listener != null) {
								listener.onSuccess(request,response);
							}
							break;
						case RESPONSE_CODE_UPLOAD:
							if (listener != null) {
								listener.updatable();
							}
							break;
						default:
							if (listener != null) {
								listener.onServerException(response.getMessage());
							}
							break;
					}
				} catch (Exception e) {
					MTSUtils.write(e);
					if(listener != null) {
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
}
