/*
 * Fetches one visit record by log ID with a GET to the customerVisit entry path and reports the
 * result to a listener. run fires onPrev before the base request runs. ParseResponse reads the
 * UTF-8 body into GetVisitHistoryDetailByIdResponse. HandleHttpResponseStatus maps status codes
 * the same way ApplicationAuthorityThread does, but without an inner responseCode.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpGetThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 按日志ID获取拜访记录详情
 */
public class GetVisitHistoryDetailByLogIdThread extends HttpGetThreadForStream<GetVisitHistoryDetailByIdResponse> {

	GetVisitHistoryDetailByLogIdListener listener;
	
	public static final int RESPONSE_CODE_FAILED = 0;
	public static final int RESPONSE_CODE_SUCCESS = 1;
	public static final int RESPONSE_CODE_UPDATE = 2;
	
	public GetVisitHistoryDetailByLogIdThread(Context context, String logId,
			GetVisitHistoryDetailByLogIdListener listener) {

		// Both placeholders are filled by plain string replacement, so logId goes in exactly as
		// given; a null logId makes replace throw here, before the thread exists.
		super(context, (G.SERVER + "/mts-ci/v200/customerVisit/entry/${mdn}/${logId}")
				.replace("${mdn}", C.GetInstance().getPhoneNumber(context))
				.replace("${logId}", logId),10 * 1000,10 * 1000);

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
	protected void HandleHttpResponseStatus(
			HttpStreamResponseStatus<GetVisitHistoryDetailByIdResponse> status) {
		
		switch (status.getCode()) {
		case 0:
			InputStreamReader iReader = null;
			try {
				
				GetVisitHistoryDetailByIdResponse response = status.getObject();
				
				// On success the whole response is passed to onSuccess, not just its content; code
				// 2 calls updatable, and any other code passes the server message on.
				switch (response.getCode()) {
				case RESPONSE_CODE_SUCCESS:

					if (null != listener) {
						listener.onSuccess(response);
					}
					
					break;
				case RESPONSE_CODE_UPDATE:
					
					if (null != listener) {
						listener.updatable();
					}
					break;
				default:
					
					if (null != listener) {
						listener.onServerException(response.getMessage());
					}
				
					break;
				}

			} catch (Exception e) {
				// A null parsed object makes getCode throw and lands here, where it becomes the
				// generic server-exception text.
				MTSUtils.write(e);
				if (null != listener) {
					listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
				}
			} finally {
				if (iReader != null) {
					try {
						iReader.close();
					} catch (IOException e) {
						MTSUtils.write(e);
					}
				}
			}
			break;

		// Status 3 maps to onTimeout, 5 to onUnavaiableNetwork, and all other non-zero codes to
		// the generic server-exception text.
		case 3:
			
			if (null != listener) {
				listener.onTimeout();
			}
			break;
		case 5:

			if (null != listener) {
				listener.onUnavaiableNetwork();
			}
			break;
		default:

			if (null != listener) {
				listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
			}
			break;
		}
	}

	@Override
	protected GetVisitHistoryDetailByIdResponse ParseResponse(
			InputStream inputStream) throws Exception {

		// The stream is read as UTF-8 and mapped directly to the response class; exceptions
		// propagate to the caller, as declared.
		InputStreamReader iReader = new InputStreamReader(inputStream, "UTF-8");
		GetVisitHistoryDetailByIdResponse response = G.fromJson(iReader,
				GetVisitHistoryDetailByIdResponse.class);
		return response;
	}

}
