/*
 * Uploads a local TaskResult through a JSON POST and tells a PostTaskUploadListener how it went.
 * The constructor fills ${mdn} in the URL and serializes the task result at once. run() signals
 * onPrev before the base request runs, and HandleHttpResponseStatus parses the string result as a
 * PostTaskUploadResponse and picks one callback. On success the listener gets back the same
 * TaskResult that was sent, not data from the server.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

/**上传本地任务完成情况*/
public class PostTaskUploadThread extends HttpPostJSONThread{
            
			/*返回码-成功*/
			public static final int RESPONSE_CODE_SUCCESS = 1;
			/*返回码-失败*/
			public static final int RESPONSE_CODE_FAILED = 0;
			/*返回码-应用需要更新*/
			public static final int RESPONSE_CODE_UPDATE = 2;
			/**
			 * Kept only so onSuccess can return it. The object is serialized in the constructor,
			 * so changes made to it afterwards are not uploaded, but they are visible to
			 * onSuccess.
			 */
			TaskResult taskresult;	
			
			PostTaskUploadListener listener;
			
			public PostTaskUploadThread(Context context, TaskResult taskresult,PostTaskUploadListener listener) {
				super(context, G.INSTANCE_HTTP_URL_TASKUPLOAD.replace("${mdn}",C.GetInstance().getPhoneNumber(context)),20000,20000);
				this.listener=listener;
				this.taskresult =taskresult;
				
				String gsonstring = G.toJson(taskresult);
				setString(gsonstring);
			}
			
			@Override
			public void run() {
				if (null!=listener)listener.onPrev();
				super.run();
			}
			
			@Override
			/*处理http返回状态*/
			protected void HandleHttpResponseStatus(
					HttpStringResponseStatus state) {
				switch (state.getCode() )
				{
				/*请求完成*/
				case 0:
					{
						try {
							PostTaskUploadResponse response = G.fromJson(state.getResult(), PostTaskUploadResponse.class);
							// Only the code and message of the reply are used: 1 reports success,
							// 2 asks for an update, and any other code, including 0, goes to
							// onServerException with the server's message.
							switch(response.getCode())
                            {
                                case RESPONSE_CODE_SUCCESS:
                                    if (null!=listener)listener.onSuccess(taskresult);
                                    break;
                                case RESPONSE_CODE_UPDATE:
                                    if (null!=listener)listener.updatable();
                                    break;
                                default:
                                	if (null!=listener)listener.onServerException(response.getMessage());
                                    break;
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

			
 }
