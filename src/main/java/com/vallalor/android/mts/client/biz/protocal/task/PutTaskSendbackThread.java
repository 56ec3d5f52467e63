/*
 * Sends a task id and reason to G.INSTANCE_HTTP_URL_TASK_SENDBACK, with ${mdn} replaced by the
 * value from getPhoneNumber, and turns the outcome into DeleteTaskSendbackListener callbacks. The
 * constructor builds a Request, passes it through G.toJson and hands the string to setString. run
 * calls onPrev and then super.run(). HandleHttpResponseStatus routes each transport status and
 * parses the result only for status 0.
 */
package com.vallalor.android.mts.client.biz.protocal.task;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPutJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.io.IOException;
import java.io.InputStreamReader;

public class PutTaskSendbackThread extends HttpPutJSONThread {

	/**
	 * These values are compared with resp.getCode(): 1 goes to onSuccess, 2 goes to updatable, and
	 * anything else, 0 included, goes to onServerException with the server's message.
	 */
	public static final int RESPONSE_CODE_FAILED = 0;
    public static final int RESPONSE_CODE_SUCCESS = 1;
    public static final int RESPONSE_CODE_UPDATE = 2;

    DeleteTaskSendbackListener listener;

	public PutTaskSendbackThread(Context context, String taskid, String reason, DeleteTaskSendbackListener listener) {
		super(context, G.INSTANCE_HTTP_URL_TASK_SENDBACK.replace("${mdn}", C.GetInstance()
				.getPhoneNumber(context)), 20000, 20000);
		this.listener = listener;

		Request r = new Request();
		r.setTaskId(taskid);
		r.setReason(reason);
		setString( G.toJson(r));
	}

	/**
	 * onPrev fires before control passes to super.run().
	 */
	@Override
	public void run() {
		if (listener != null) {
			listener.onPrev();
		}

		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus response) {
		// Status 0 is the only case that parses the result. Status 3 maps to onTimeout, 5 maps to
		// onUnavaiableNetwork, and every other status gets the tips_uncatch_server_exception text.
		switch (response.getCode()) {
		case 0:
			InputStreamReader isr = null;
			try {
				DeleteTaskSendbackResponse resp = G.fromJson(response.getResult(), DeleteTaskSendbackResponse.class);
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
			} finally {
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						MTSUtils.write(e);
					}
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
	
	/**
	 * Carries the two constructor values; an instance is passed to G.toJson to build the string
	 * given to setString.
	 */
	class Request {
		String taskId;
		String reason;
		public String getTaskId() {
			return taskId;
		}
		public void setTaskId(String taskId) {
			this.taskId = taskId;
		}
		public String getReason() {
			return reason;
		}
		public void setReason(String reason) {
			this.reason = reason;
		}
	}

}
