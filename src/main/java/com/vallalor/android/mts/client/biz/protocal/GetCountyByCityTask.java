/*
 * Posts the telephone number, province and city to the county endpoint on a background thread and
 * reports the result through GetCountyByCityListener. run signals PrevRequest before the base
 * class performs the request. ParseResponse builds a GetCountyByCityRequest from the stream.
 * HandleHttpResponseStatus maps the transport status, then the server code, to a listener
 * callback.
 */
package com.vallalor.android.mts.client.biz.protocal;

import android.content.Context;

import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.HttpPostThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.util.HashMap;

public class GetCountyByCityTask extends HttpPostThreadForStream<GetCountyByCityRequest> {
	private static final int ResponseCode_Success = 0;
	private static final int ResponseCode_IllegalUser = 101;
	private static final int ResponseCode_FormatException = 103;
	private static final int ResponseCode_ServerException = 104;

	GetCountyByCityListener listener;

	public GetCountyByCityTask(Context context, String provice, String city, GetCountyByCityListener listener) {
		super(context, G.INSTANCE_HTTP_URL_GETCOUNTYBYCITIES, 5000, 5000);
		this.listener = listener;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telephone", C.GetInstance().getPhoneNumber(context));
		map.put("province", provice);
		map.put("city", city);

		setParamers(map);
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.PrevRequest();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<GetCountyByCityRequest> status) {
		// Transport status 0 means the parsed object is examined, 3 is reported as TimeOut, and
		// any other status as Failed.
		switch (status.getCode()) {
		case 0: {
			GetCountyByCityRequest response = status.getObject();

			// 代码是否正确
			if (response == null) {
				if (listener != null) {
					listener.Failed();
				}
				break;
			}

			if (response != null) {
				// Code 0 delivers the county list and 101 gives IllegalUser. Every other code,
				// including 103 and 104, falls to Failed, so each parsed response produces exactly
				// one callback when a listener is set.
				switch (response.getCode()) {
				case ResponseCode_Success:
					if (listener != null) {
						listener.Success(response.getCounties());
					}
					break;
				case ResponseCode_IllegalUser:
					if (listener != null) {
						listener.IllegalUser();
					}
					break;
				case ResponseCode_FormatException:
					if (listener != null) {
						listener.Failed();
					}
					break;
				case ResponseCode_ServerException:
				default:
					if (listener != null) {
						listener.Failed();
					}
					break;
				}
			}

		}
			break;
		case 3:
			if (listener != null) {
				listener.TimeOut();
			}
			break;
		default:
			if (listener != null) {
				listener.Failed();
			}
			break;
		}

	}

	@Override
	protected GetCountyByCityRequest ParseResponse(InputStream stream) throws Exception {
		GetCountyByCityRequest response = new GetCountyByCityRequest(stream);
		return response;
	}
}
