/*
 * Fetches the customer group list with a JSON POST whose URL carries the device phone number, and
 * reports the result through the listener. run calls onPrev before the base class sends the
 * request. ParseResponse decodes the UTF-8 JSON reply. HandleHttpResponseStatus maps the transport
 * status, and then the response code, to a callback.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 功能：获取客户分组列表
 * 
 */
public class PostListCustomerGroupsThread extends HttpPostJSONThreadForStream<PostListCustomerGroupsResponse> {
	/**
	 * RESPONSE_CODE_FAILED is never matched directly: code 0, like any code other than 1 or 2,
	 * reaches the default branch, which passes the server's own message to onServerException.
	 */
	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_FAILED = 0;
	public static final int RESPONSE_CODE_UPLOAD = 2;
	
	PostListCustomerGroupsListener listener;

	public PostListCustomerGroupsThread(Context context, PostListCustomerGroupsListener listener) {
		// No request body is set here, only the URL with ${mdn} replaced; 20000 is passed for both
		// numeric base-constructor arguments.
		super(context, G.INSTANCE_HTTP_URL_GETCLIENTGROUP.replace("${mdn}",
				C.GetInstance().getPhoneNumber(context)), 20000, 20000);
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if (listener != null) {
			listener.onPrev();
		}
		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostListCustomerGroupsResponse> status) {
		PostListCustomerGroupsResponse response;
		switch (status.getCode()) {
		case 0:
			try {
				response = status.getObject();
				switch (response.getCode()) {
				case RESPONSE_CODE_SUCCESS:
					if (listener != null) {
						listener.onSuccess(response);
					}
					break;
				case RESPONSE_CODE_UPLOAD:
					if (listener != null) {
						listener.updatable();
					}
					break;
				default:
					if (listener != null) {
						listener.onServerException(response.getMessage());
					}
					break;
				}
			} catch (Exception e) {
				MTSUtils.write(e);
	          	if(listener != null) {
	          		listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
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
          		listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
          	}
			break;
		}
	}

	@Override
	protected PostListCustomerGroupsResponse ParseResponse(InputStream ins) throws Exception {

		InputStreamReader reader = new InputStreamReader(ins, "UTF-8");
		PostListCustomerGroupsResponse response = G.fromJson(reader, PostListCustomerGroupsResponse.class);
		return response;
	}

}
