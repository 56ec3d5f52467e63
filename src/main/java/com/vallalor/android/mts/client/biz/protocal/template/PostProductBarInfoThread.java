/*
 * Looks up product information by bar code through a JSON POST and passes the outcome to a
 * PostProductBarInfoListener. The constructor serializes the given request, and run() signals
 * onPrev before the base request runs. HandleHttpResponseStatus parses the string result and
 * chooses one callback. Parsing happens inside that handler's own try block, so a body that fails
 * to parse is reported as a server exception.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

public class PostProductBarInfoThread extends HttpPostJSONThread{
	
	private static final String TAG="PostProductInfoThread";
	
	private static final int RESPONSE_CODE_SUCCESS = 1;

	public static final int RESPONSE_CODE_UPDATE = 2;
	
	private PostProductBarInfoListener listener;
	
	public PostProductBarInfoThread(Context context,PostProductBarInfoRequest request,PostProductBarInfoListener listener ) {
		// The URL is used unchanged, with no ${mdn} substitution as in the other threads; mdn is
		// sent only inside the serialized request.
		super(context, G.INSTANCE_HTTP_URL_PORCUDT_SEARCH_BYSPCIALCODE, 20000, 20000);
	    final String strGson = G.toJson(request);
	    setString(strGson);
		this.listener = listener;
	}
	

	@Override
	public void run() {
		if (null!=listener)listener.onPrev();
		
		super.run();
	}

	/*
	 * 处理返回的消息
	 * */
	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {
		 switch (status.getCode()) 
         {
             /*请求完成*/
             case 0:
             {
                 try 
                 {
                	 // If G.fromJson throws or returns null, control ends in the catch and the
                	 // generic tips message is reported.
                	 PostProductBarInfoResponse productResponse = G.fromJson(status.getResult(), PostProductBarInfoResponse.class);
                     
                     if(productResponse.getCode() == RESPONSE_CODE_SUCCESS)
                     {
                    	 if (null!=listener)listener.onSuccess(productResponse);
                     }
                     else if(productResponse.getCode() == RESPONSE_CODE_UPDATE)
                     {
                    	 if (null!=listener)listener.updatable();
                     }
                     else
                     {
                    	 if (null!=listener)listener.onServerException(productResponse.getMessage());
                     }
                   
                 }
                 catch (Exception e)
                 {
                	 MTSUtils.write(e);
                     if (null!=listener)listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                 }
             }
                 break;
             /*超时*/
             case 3:
            	 // Timeout and unavailable network are reported through onServerException with a
            	 // localized tips string, not through onTimeout or onUnavaiableNetwork, so this
            	 // listener sees every failure as a message.
            	 if (null!=listener)listener.onServerException(getContext().getString(R.string.tips_timeout_network));
                 break;
             /*网络不可用*/
             case 5:
            	 if (null!=listener)listener.onServerException(getContext().getString(R.string.tips_unavaliable_network));
                 break;
             default:
            	 if (null!=listener)listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                 break;
         }
	}

	

	

}
