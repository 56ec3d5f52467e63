/*
 * Requests task data from G.SERVER plus /mts-ci/v344/task/feed/ with ${mdn} filled in, sending
 * limit, minTime, maxTime and completeFlag as parameters. ParseResponse reads the stream as UTF-8
 * into GetTaskInfosResponse. HandleHttpResponseStatus turns the transport status and the response
 * code into GetTaskInfosListener callbacks. When completeFlag is 1 and maxTime is 0, a successful
 * response also updates stored values through C and clears a notification before the listener is
 * told.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import android.app.NotificationManager;
import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.task.CheckBizStatusDownloadService;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpGetThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class GetTaskInfosThread extends HttpGetThreadForStream<GetTaskInfosResponse> {

	public static final int RESPONSE_CODE_FAILED = 0;
	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_UPDATE = 2;

	GetTaskInfosListener listener;
	/**
	 * Kept from the constructor so the success branch can decide whether to refresh the stored
	 * count and timestamp.
	 */
	long maxTime;
	/**
	 * Holds completeFlag, not a separate type value.
	 */
	int type;

	public GetTaskInfosThread(Context context, int limit, long maxTime, long minTime, int completeFlag, GetTaskInfosListener listener) {
		super(context, (G.SERVER + "/mts-ci/v344/task/feed/${mdn}").replace("${mdn}", C.GetInstance()
				.getPhoneNumber(context)), 20000, 20000);

		this.listener = listener;
		this.maxTime = maxTime;
		this.type = completeFlag;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("limit", String.valueOf(limit));
		params.put("minTime", String.valueOf(minTime));
		params.put("maxTime", String.valueOf(maxTime));
		params.put("completeFlag", String.valueOf(completeFlag));
		setParamers(params);
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onPrev();
		}

		super.run();
	}

	@Override
	protected void HandleHttpResponseStatus(HttpStreamResponseStatus<GetTaskInfosResponse> response) {
		switch (response.getCode()) {
		case 0:
			try {
				GetTaskInfosResponse resp = response.getObject();
				switch (resp.getCode()) {
				case RESPONSE_CODE_SUCCESS:

					// Example: with completeFlag 1 and maxTime 0, the code stores getTaskNum and
					// getServerTime, cancels the notification with id
					// R.string.notification_task_new and calls setNotifiedTask(false). With
					// completeFlag 1 and maxTime 500, or with completeFlag 0, it skips all of that
					// and only calls onSuccess.
					if (type == 1 && maxTime == 0) {
						// If getResponse() is null, this throws before anything is stored, and the
						// catch reports a server exception instead of calling onSuccess.
						C.GetInstance().setUnFinishTaskNumber(getContext(),
								resp.getResponse().getTaskNum());
						C.GetInstance().setTaskTimeStamp(getContext(), resp.getServerTime());

						NotificationManager nm = (NotificationManager) getContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(R.string.notification_task_new);
						CheckBizStatusDownloadService.setNotifiedTask(false);
					}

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

	@Override
	protected GetTaskInfosResponse ParseResponse(InputStream stream) throws Exception {
		InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
		GetTaskInfosResponse resp = G
				.fromJson(isr, GetTaskInfosResponse.class);
		return resp;
	}
}
