/*
 * Fetches one work result from the server by id over HTTP GET and reports the outcome to a
 * GetWorkResultByIdListener. The constructor fills the URL template. run() signals onPrev before
 * the base request runs. ParseResponse turns the streamed body into a GetWorkResultByIdResponse.
 * HandleHttpResponseStatus maps the transport status and the server's code onto one listener
 * callback, and every callback is skipped when the listener is null.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpGetThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

/**日报完成情况返回(根据Id)*/
public class GetWorkResultByIdThread extends HttpGetThreadForStream<GetWorkResultByIdResponse>{
            
			/*返回码-成功*/
			public static final int RESPONSE_CODE_SUCCESS = 1;
			/*返回码-失败*/
			public static final int RESPONSE_CODE_FAILED = 0;
			/*返回码-应用需要更新*/
			public static final int RESPONSE_CODE_UPDATE = 2;
				
			GetWorkResultByIdListener listener;
			
			public GetWorkResultByIdThread(Context context, String workId,GetWorkResultByIdListener listener) {
				// ${mdn} takes the value of C.GetInstance().getPhoneNumber(context) and ${workId}
				// takes workId verbatim; a null for either makes String.replace throw here, before
				// any request is made.
				super(context, G.INSTANCE_HTTP_URL_WORKRESULT.replace("${mdn}",C.GetInstance().getPhoneNumber(context)).replace("${workId}", workId),20000,20000);
				this.listener=listener;
			}
			
			@Override
			public void run() {
				if (null!=listener)listener.onPrev();
				super.run();
			}
			
			@Override
			/*处理http返回状态*/
			protected void HandleHttpResponseStatus(	HttpStreamResponseStatus<GetWorkResultByIdResponse> status) {
				switch (status.getCode() )
				{
				/*请求完成*/
				case 0:
					{
						try {
							GetWorkResultByIdResponse response = status.getObject();
							// Code 1 goes to onSuccess, 2 to updatable, and any other value, 0
							// included, to onServerException with the server's message. A null
							// parsed object, or a listener callback that throws, lands in the
							// catch below.
							if (RESPONSE_CODE_SUCCESS == response.getCode()) {
								if (null!=listener)listener.onSuccess(response);
							}else if (RESPONSE_CODE_UPDATE == response.getCode()) {
								if (null!=listener)listener.updatable();
							}else {
								if (null!=listener)listener.onServerException(response.getMessage());
							}
						} catch (Exception e) {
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
			protected GetWorkResultByIdResponse ParseResponse(InputStream stream) throws Exception{
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				final GetWorkResultByIdResponse response=G.fromJson(reader,  GetWorkResultByIdResponse.class);
				return response;
			}

 }
