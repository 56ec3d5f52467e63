/*
 * Requests the employee's current status on a background thread. The URL is built by putting the
 * phone number in place of the ${mdn} placeholder. run signals onPrev first. The JSON body is
 * parsed into PostInitStatusResponse, and the transport status plus server code choose one
 * listener callback.
 */
package com.vallalor.android.mts.client.biz.protocal;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

/**
 * 
 * 获取员工三种出差状态的
 * 
 */

public class PostInitStatusThread extends HttpPostJSONThread {

	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_FAILED = 0;
	PostInitStatusListener listener;

	public PostInitStatusThread(Context context, PostInitStatusListener listener) {
		super(context, G.StatesCheck_ActionUrl.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), 20000, 20000);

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
	protected void HandleHttpResponseStatus(HttpStringResponseStatus state) {
		// Status 0 is parsed, 5 gives onUnavaiableNetwork, 3 gives onTimeout, and any other status
		// a generic server-exception message.
		switch (state.getCode()) {
		case 0:


			try {
				PostInitStatusResponse response = G.fromJson(state.getResult(), PostInitStatusResponse.class);

				// Only code 1 counts as success; any other code, 0 included, passes the server's
				// own message to onServerException.
				switch (response.getCode()) {
				case RESPONSE_CODE_SUCCESS:
					if (listener != null) {
						listener.onSuccess(response);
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
				if (listener != null) {
					listener.onServerException(this.getContext().getString(R.string.tips_uncatch_server_exception));
				}
			}
			break;
		case 5:
			if (listener != null) {
				listener.onUnavaiableNetwork();
			}

			break;
		case 3:
			if (listener != null) {
				listener.onTimeout();
			}

			break;

		default:
			if (listener != null) {
				listener.onServerException(this.getContext().getString(R.string.tips_uncatch_server_exception));
			}
			break;
		}
	}

}
