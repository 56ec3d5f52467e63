/*
 * Searches products by name, with paging, through a JSON POST and reports to a
 * PostProductInfoListener. The constructor fills ${mdn} in the URL and serializes a
 * PostProductInfoRequest built from limit, offset and the search text. run() signals onPrev before
 * the base request runs, and ParseResponse decodes the UTF-8 body into a PostProductInfoResponse.
 * HandleHttpResponseStatus reads that object and selects one callback.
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

public class PostProductInfoThread extends HttpPostJSONThreadForStream<PostProductInfoResponse>{
	
	private static final String TAG="PostProductInfoThread";
	
	private static final int RESPONSE_CODE_SUCCESS = 1;

	public static final int RESPONSE_CODE_UPDATE = 2;
	
	private PostProductInfoListener listener;
	
	public PostProductInfoThread(Context context,int limit,int offset,String product_search,PostProductInfoListener listener ) {
		super(context, G.INSTANCE_HTTP_URL_PRODUCT_SEARCH.replace("${mdn}",C.GetInstance().getPhoneNumber(context)), 20000, 20000);
		
		// The request is serialized once, here in the constructor, so the paging values and search
		// text sent are fixed when the thread is built.
		final PostProductInfoRequest request = new PostProductInfoRequest();
		request.setLimit(limit);
		request.setOffset(offset);
		request.setProductName(product_search);
		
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
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostProductInfoResponse> status) {
		 switch (status.getCode()) 
         {
             /*请求完成*/
             case 0:
             {
                 try 
                 {
                	 PostProductInfoResponse productResponse = status.getObject();
                     
                     // Code 1 calls onSuccess, 2 calls updatable, and every other code calls
                     // onServerException with the server's message; a null parsed object makes
                     // getCode throw into the catch.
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
            	 // Timeout (3) and unavailable network (5) both reach onServerException with a
            	 // localized tips string, so the listener never gets onTimeout or
            	 // onUnavaiableNetwork from this class.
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

	@Override
	protected PostProductInfoResponse ParseResponse(InputStream stream)
			throws Exception {
		// The stream is always decoded as UTF-8, regardless of any charset the response declares.
		InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
		final PostProductInfoResponse response=G.fromJson(reader,  PostProductInfoResponse.class);
		return response;
	}

}
