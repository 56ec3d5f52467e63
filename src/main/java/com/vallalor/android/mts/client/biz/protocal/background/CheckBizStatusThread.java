/*
 * Queries business status over HTTP GET, sending the task and notice timestamps as parameters and
 * reporting the outcome to an optional CheckBizStatusListener. run fires OnPrev before handing off
 * to the base request, whose status arrives at HandleHttpResponseStatus. Status 0 is parsed into
 * CheckBizStatusResponse and dispatched on its code, while other statuses map straight to timeout
 * or exception messages.
 */
package com.vallalor.android.mts.client.biz.protocal.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.HttpGetThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.util.HashMap;

/**
 * 查询业务状态
 */
public class CheckBizStatusThread extends HttpGetThread {

	Context mContext;
	CheckBizStatusListener listener;
	SharedPreferences preference;
	// 任务信息状态时间戳
	long taskTimeStamp;
	// 最新消息时间戳
	long noticeTimeStamp;

	public CheckBizStatusThread(Context context, long taskTimeStamp,
			long noticeTimeStamp, CheckBizStatusListener listener) {
		super(context, G.INSTANCE_HTTP_URL_CHECKBIZSTATUS.replace(
				"${mdn}", C.GetInstance().getPhoneNumber(context)),
				10000,
				10000);
		mContext = context;
		this.listener = listener;
		preference = PreferenceManager.getDefaultSharedPreferences(mContext);
		this.taskTimeStamp = taskTimeStamp;
		this.noticeTimeStamp = noticeTimeStamp;
		// Both timestamps go out as decimal strings; for example, a timestamp of 0 is sent as "0".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("taskTimeStamp",String.valueOf(taskTimeStamp));
		params.put("noticeTimeStamp",String.valueOf(noticeTimeStamp));
		this.setParamers(params);
	}

	@Override
	public void run() {
		// OnPrev fires on the thread running run, before any network work.
		if (listener != null) {
			listener.OnPrev();
		}
		super.run();
	}

	public static final int CODE_SUCCESS = 1;
	/* 异常用户 */
	public static final int CODE_ILLGALUSER = 101;
	/* 数据格式错误 */
	public static final int CODE_DATA_FORMAT = 103;
	/* 服务器端错误 */
	public static final int CODE_SERVER_FAULT = 105;

	@Override
	protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {
		// Statuses 1 and 2 both report "server error"; a status with no case, such as 4, fires no
		// callback.
		switch (status.getCode()) {
		case 1:
			if (listener != null) {
				listener.OnCatchException("server error");
			}
			break;
		case 0:
			CheckBizStatusResponse result = null;
			try {
				result = G.fromJson(status.getResult(),
						CheckBizStatusResponse.class);
			} catch (Exception e) {
				if (listener != null) {
					listener.OnCatchException("json error: "
							+ status.getResult());
				}
				// This break leaves the status switch, so the null check below is skipped after a
				// parse failure.
				break;
			}
			// A null parse result gets its own message, distinct from a parse exception.
			if (result == null) {
				if (listener != null) {
					listener.OnCatchException("response is empty");
				}
				break;
			}

			// Inner codes 103 and 105 both become "server error"; any code other than 1, 101, 103
			// and 105 is reported as unknown.
			switch (result.getCode()) {
			case CODE_ILLGALUSER:
				if (listener != null) {
					listener.OnIllgalUser();
				}
				break;
			case CODE_DATA_FORMAT:
				if (listener != null) {
					listener.OnCatchException("server error");
				}
				break;
			case CODE_SERVER_FAULT:
				if (listener != null) {
					listener.OnCatchException("server error");
				}
				break;
			case CODE_SUCCESS:
				if (listener != null) {
					listener.OnSuccess(result);
				}
				break;
			default:
				if (listener != null) {
					listener.OnCatchException("unknown responsecode");
				}
				break;
			}
			break;
		case 3:
			if (listener != null) {
				listener.OnTimeout();
			}
			break;
		case 5:
			if (listener != null) {
				listener.OnCatchException("无法连接至网络");
			}
			break;
		case 2:
			if (listener != null) {
				listener.OnCatchException("server error");
			}
			break;
		}

	}

}
