/*
 * Requests a page of work results in a time window through a JSON POST and reports the result to a
 * GetWorkResultsListener. The constructor fills ${mdn} in the URL and serializes limit, minTime
 * and maxTime into the posted string. run() signals onPrev before the base request runs, and
 * ParseResponse decodes the UTF-8 body into a GetWorkResultsResponse. HandleHttpResponseStatus
 * then turns the status and the server code into one listener call.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**日报完成情况返回*/
public class GetWorkResultsThread extends HttpPostJSONThreadForStream<GetWorkResultsResponse>{
            
			/*返回码-成功*/
			public static final int RESPONSE_CODE_SUCCESS = 1;
			/*返回码-失败*/
			public static final int RESPONSE_CODE_FAILED = 0;
			/*返回码-应用需要更新*/
			public static final int RESPONSE_CODE_UPDATE = 2;
				
			GetWorkResultsListener listener;
			
			/**
			 * Arguments come as limit, maxTime, minTime in that order, so swapping the two times
			 * at a call site sends each value under the other's key.
			 */
			public GetWorkResultsThread(Context context, int limit, long maxTime,long minTime,GetWorkResultsListener listener) {
				super(context, G.INSTANCE_HTTP_URL_WORKRESULTS.replace("${mdn}",C.GetInstance().getPhoneNumber(context)),20000,20000);
				this.listener=listener;
				
				final HashMap<String, String> sendData = new HashMap<String, String>();
				// Every value is stored as text: limit 20 and minTime 0 become "20" and "0" in the
				// map before G.toJson serializes it.
				sendData.put("limit", String.valueOf(limit));
				sendData.put("minTime", String.valueOf(minTime));
				sendData.put("maxTime", String.valueOf(maxTime));
				
				String gsonstring = G.toJson(sendData);
				setString(gsonstring);
			}
			
			@Override
			public void run() {
				if (null!=listener)listener.onPrev();
				super.run();
			}
			
			@Override
			/*处理http返回状态*/
			protected void HandleHttpResponseStatus(	HttpStreamResponseStatus<GetWorkResultsResponse> status) {
				switch (status.getCode() )
				{
				/*请求完成*/
				case 0:
					{
						try {
							GetWorkResultsResponse response = status.getObject();
							if (RESPONSE_CODE_SUCCESS == response.getCode()) {
								if (null!=listener)listener.onSuccess(response);
							}else if (RESPONSE_CODE_UPDATE == response.getCode()) {
								if (null!=listener)listener.updatable();
							}else {
								if (null!=listener)listener.onServerException(response.getMessage());
							}
						} catch (Exception e) {
							// Reached when the parsed object is null, when reading it throws, or
							// when a listener callback itself throws; the error is logged and the
							// generic tips string goes to onServerException.
							MTSUtils.write(e);
							if (null!=listener)listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
						}
					}
					break;
				/*超时*/
				case 3:
					if (null!=listener)listener.onTimeout();
					
					break;
				/*网络不可用*/
				case 5:
					if (null!=listener)listener.onUnavaiableNetwork();
					
					break;
				default:
					if (null!=listener)listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
					break;
				}
			}

			/*数据解析，是返回数据进行封装*/
			@Override
			protected GetWorkResultsResponse ParseResponse(InputStream stream) throws Exception{
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				final GetWorkResultsResponse response=G.fromJson(reader,  GetWorkResultsResponse.class);
				return response;
			}

 }
