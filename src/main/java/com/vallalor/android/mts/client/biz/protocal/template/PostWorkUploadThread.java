/*
 * Uploads a WorkResult through a JSON POST and reports to a PostWorkUploadListener. After the base
 * constructor receives the URL with ${mdn} filled in, the constructor writes a mention string
 * built from the result's atAdmins into its remind field and then serializes it. run() signals
 * onPrev before the base request runs. HandleHttpResponseStatus parses the reply and chooses one
 * callback, returning the same WorkResult on success.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

/**工作简报上传到服务器(异步)*/
public class PostWorkUploadThread extends HttpPostJSONThread{
            
			/*返回码-成功*/
			public static final int RESPONSE_CODE_SUCCESS = 1;
			/*返回码-失败*/
			public static final int RESPONSE_CODE_FAILED = 0;
			/*返回码-应用需要更新*/
			public static final int RESPONSE_CODE_UPDATE = 2;
			WorkResult workResult;
			PostWorkUploadListener listener;
			
			public PostWorkUploadThread(Context context, WorkResult workResult,PostWorkUploadListener listener) {
				super(context, G.INSTANCE_HTTP_URL_WORKUPLOAD.replace("${mdn}",C.GetInstance().getPhoneNumber(context)),20000,20000);
				this.listener=listener;
				this.workResult = workResult;
				
				// Each admin adds "@", its name and a space, so admins named A and B give "@A @B
				// ", trailing space included.
				StringBuilder remind = new StringBuilder();
				if(workResult.getAtAdmins() != null){
					for (int i = 0; i < workResult.getAtAdmins().size(); i++) {
						// Every element of atAdmins must be an AdminInfo, otherwise reading its name
						// throws inside the constructor.
						remind.append("@").append(workResult.getAtAdmins().get(i).getName()).append(" ");
					}
					// The caller's WorkResult is changed in place. When atAdmins is null, remind
					// keeps whatever it held, and with an empty list it becomes "".
					workResult.setRemind(remind.toString());
				}
				
				String gsonstring = G.toJson(workResult);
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
							// The reply is read as a PostTaskUploadResponse, which has the same
							// BaseResponse<String> form as PostWorkUploadResponse; only its code
							// and message are used.
							PostTaskUploadResponse response = G.fromJson(state.getResult(), PostTaskUploadResponse.class);
							switch(response.getCode())
                            {
                                case RESPONSE_CODE_SUCCESS:
                                    // The listener receives the WorkResult passed to the
                                    // constructor, including the remind value set there, not
                                    // anything from the server.
                                    if (null!=listener)listener.onSuccess(workResult);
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
