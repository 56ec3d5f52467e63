/*
 * Posts the telephone number and a province to the cities endpoint on a background thread and
 * reports the result through GetCitiesByProvinceListener. run signals PrevRequest before the base
 * class performs the request. ParseResponse wraps the response stream in
 * GetCitiesByProvinceRequest. HandleHttpResponseStatus maps the transport status, then the server
 * code, to a listener callback.
 */
package com.vallalor.android.mts.client.biz.protocal;

import android.content.Context;

import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.HttpPostThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.util.HashMap;

public class GetCitiesByProvinceTask extends HttpPostThreadForStream<GetCitiesByProvinceRequest> {
	private static final int ResponseCode_Success = 0;
	private static final int ResponseCode_IllegalUser = 101;
	private static final int ResponseCode_FormatException = 103;
	private static final int ResponseCode_ServerException = 104;

	GetCitiesByProvinceListener listener;

	public GetCitiesByProvinceTask(Context context, String provice, GetCitiesByProvinceListener listener) {
		super(context, G.INSTANCE_HTTP_URL_GETCITIESBYPROVINCE, 5000, 5000);
		this.listener = listener;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telephone", C.GetInstance().getPhoneNumber(context));
		map.put("province", provice);

		setParamers(map);
	}

	@Override
	public void run() {
		// Every callback is guarded because listener may be null; the request then still runs,
		// just unreported.
		if (listener != null) {
			listener.PrevRequest();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<GetCitiesByProvinceRequest> status) {
		// On transport status 0 the parsed object is examined, status 3 is reported as TimeOut,
		// and any other status as Failed.
		switch (status.getCode()) {
		case 0: {
			GetCitiesByProvinceRequest response = status.getObject();

			// 代码是否正确
			if (response == null) {
				if (listener != null) {
					listener.Failed();
				}
				break;
			}

			if (response != null) {
				// Server code 0 delivers the city list, 101 gives IllegalUser, 103 and 104 give
				// Failed, and any other code reaches no callback.
				switch (response.getCode()) {
				case ResponseCode_Success:
					if (listener != null) {
						listener.Success(response.getCities());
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
	protected GetCitiesByProvinceRequest ParseResponse(InputStream stream) throws Exception {
		GetCitiesByProvinceRequest response = new GetCitiesByProvinceRequest(stream);
		return response;
	}
}
