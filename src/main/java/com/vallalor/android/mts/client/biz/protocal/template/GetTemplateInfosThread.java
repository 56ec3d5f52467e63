/*
 * Lists templates at G.INSTANCE_HTTP_URL_TEMPLATESEARCH with ${mdn} filled in, sending limit,
 * minTime, maxTime, type and an optional search string as parameters. The shorter constructor
 * delegates with an empty search, so no search parameter is sent. run calls onPrev, and
 * ParseResponse reads the stream as UTF-8 into GetTemplateInfosResponse. HandleHttpResponseStatus
 * maps the status and the response code onto GetTemplateInfosListener callbacks.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import a_vcard.android.util.Log;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpGetThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class GetTemplateInfosThread extends HttpGetThreadForStream<GetTemplateInfosResponse>{

	public static final int RESPONSE_CODE_FAILED = 0;
	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_UPDATE = 2;

	GetTemplateInfosListener listener;

	public GetTemplateInfosThread(Context context, int limit, long maxTime,
			long minTime, int type, GetTemplateInfosListener listener) {
		// Passing an empty search makes the isEmpty check below drop the search parameter.
		this(context, limit, maxTime, minTime, type, "", listener);
	}

	public GetTemplateInfosThread(Context context, int limit, long maxTime,
			long minTime, int type, String search,GetTemplateInfosListener listener) {
		super(context,  G.INSTANCE_HTTP_URL_TEMPLATESEARCH.replace("${mdn}", C.GetInstance()
				.getPhoneNumber(context)), 20000,
				20000);

		this.listener = listener;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(limit));
		params.put("minTime", String.valueOf(minTime));
		params.put("maxTime", String.valueOf(maxTime));
		params.put("type", String.valueOf(type));
		// A null or empty search is left out. Otherwise the value is URL-encoded as UTF-8 before
		// being stored, so a b&c becomes a+b%26c. If encoding throws, the stack trace is printed
		// and the request goes out without a search parameter.
		if(!TextUtils.isEmpty(search)){
			try {
				params.put("search", URLEncoder.encode(search, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		setParamers(params);
	}

	@Override
	public void run() {
		Log.e("GetTemplateInfosThread", "run()");
		if (listener != null) {
			listener.onPrev();
		}

		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(
			HttpStreamResponseStatus<GetTemplateInfosResponse> response) {
		switch (response.getCode()) {
		case 0:
			try {
				GetTemplateInfosResponse resp = response.getObject();
				// Code 1 calls onSuccess and code 2 calls updatable; anything else hands
				// resp.getMessage() to onServerException.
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
	protected GetTemplateInfosResponse ParseResponse(InputStream stream)
			throws Exception {
		InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
		GetTemplateInfosResponse resp = G
				.fromJson(isr, GetTemplateInfosResponse.class);
		return resp;
	}
	
}
