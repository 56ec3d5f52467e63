/*
 * Sends one POI search as an HTTP POST to the server's search endpoint and turns the response
 * status into at most one listener outcome. Parameters are built in the constructor. run() first
 * reports OnPrev, then lets the base thread perform the request and hand back the status.
 */
package com.vallalor.android.mts.client.map;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class PoiQueryTask extends HttpPostThread {
	
	private Context mContext;
	PoiQueryListener listener;
	/**
	 * @param context
	 * @param queryText   查询的关键字
	 * @param startIndex
	 * @param maxResultNumber
	 * @param province
	 * @param listener
	 * 
	 */
	public PoiQueryTask(Context context,
			String queryText,int startIndex,int maxResultNumber,String province,
			PoiQueryListener listener) {
		
		super(context, G.SERVER + "/gis/j/searchPointByLucene", 30000, 30000);
		this.listener=listener;
		HashMap<String, String> paramers = new HashMap<String, String>();

		try {
			// Query text and province are URL-encoded as UTF-8, and an empty or null query becomes
			// an empty value. If encoding fails, the error is logged and no parameters are set.
			paramers.put("value", URLEncoder.encode(TextUtils.isEmpty(queryText)?"":queryText, "UTF-8"));
			paramers.put("from", String.valueOf(startIndex));
			paramers.put("limit", String.valueOf(maxResultNumber));
			paramers.put("province", URLEncoder.encode(province, "UTF-8"));
			setParamers(paramers);
		} catch (UnsupportedEncodingException e) {
			MTSUtils.write(e);
		}
		

	}
	@Override
	public void run() {
		if (listener!=null) {
			listener.OnPrev();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {

		// Code 3 maps to timeout, 0 to a body to parse, and any other code to a protocol error.
		switch (status.getCode()) {
		case 3:
			if (listener!=null) {
				listener.OnTimeout();
			}
			break;
		case 0:
			String resultString=status.getResult();
			PoiQueryResult result;
			try {
				result = G.fromJson(resultString,PoiQueryResult.class);
				// A null parse result is turned into an exception so that it takes the same
				// protocol-error path as malformed JSON.
				if (result==null) {
					throw new NullPointerException();
				}
			} catch (Exception e) {
				if (listener!=null) {
					listener.OnProtocolError();
				}
				return;
			}
			// Parsed JSON without a result list counts as no result, while an empty list still
			// goes to OnSuccess.
			if (result.getResult()==null) {
				if (listener!=null) {
					listener.OnNoResult();
				}
				return;
			}
			if (listener!=null) {
				listener.OnSuccess(result);
			}
			break;
		default:
			if (listener!=null) {
				listener.OnProtocolError();
			}
			break;
		}
	}
}
