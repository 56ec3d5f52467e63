/*
 * Requests a page of visit history and turns the outcome into one listener callback per handled
 * status. The constructor fills every ${mdn} in the URL template with the phone number for the
 * context and sets limit, minTime and maxTime as request parameters. run announces the start
 * through onPrev before the inherited request runs. ParseResponse reads the body as UTF-8, and
 * HandleHttpResponseStatus routes first the transport status and then the body's own code to
 * onSuccess, updatable, onServerException, onTimeout or onUnavaiableNetwork.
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
import java.util.HashMap;

public class GetVisitHistoryResultsThread extends HttpGetThreadForStream<GetVisitHistoryRecordResponse>  {
    /**
     * These values are compared with the code field of the parsed body, not with the transport
     * status; RESPONSE_CODE_FAILED has no case of its own and goes to the default branch.
     */
    public static final int RESPONSE_CODE_SUCCESS = 1;
    public static final int RESPONSE_CODE_FAILED = 0;
    public static final int RESPONSE_CODE_UPDATE = 2;

    /**
     * May be null; every callback below sits behind a null check, so without a listener the
     * results are simply dropped.
     */
    GetVisitHistoryResultsListener listener;
	
	public GetVisitHistoryResultsThread(Context context,int limit,long maxTime,long minTime,final GetVisitHistoryResultsListener listener) {
		// String.replace substitutes every literal ${mdn} occurrence, not just the first.
		super(context, G.INSTANCE_HTTP_URL_CUSTOMER_VISITHISTORY_LIST.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                20000, 20000);
        this.listener=listener;
        // All three values are sent as strings, so limit 20 and maxTime 0 become "20" and "0".
        HashMap<String,String>params= new HashMap<String,String>();
        params.put("limit",String.valueOf(limit));
        params.put("minTime",String.valueOf(minTime));
        params.put("maxTime",String.valueOf(maxTime));
        setParamers(params);
	}
	
	@Override
	public void run() {
		// onPrev fires before super.run() starts the request, so it comes ahead of any result
		// callback.
		if(listener != null) {
			listener.onPrev();
		}
		super.run();
	}

    @Override
    protected void HandleHttpResponseStatus(HttpStreamResponseStatus<GetVisitHistoryRecordResponse> status) {
        // Only status 0 reads the parsed body; 3 maps to onTimeout, 5 to onUnavaiableNetwork, and
        // any other status to the generic server-exception text.
        switch (status.getCode()) {
            case 0:
                InputStreamReader reader = null;
                try {
                    GetVisitHistoryRecordResponse result = status.getObject();
                    // Body code 1 goes to onSuccess, 2 to updatable, and anything else, including
                    // 0, to onServerException with the server's message.
                    switch (result.getCode()) {
                        case RESPONSE_CODE_SUCCESS:
                            if (listener != null) {
                                listener.onSuccess(result);
                            }
                            break;
                        case RESPONSE_CODE_UPDATE:
                            if (listener != null) {
                                listener.updatable();
                            }
                            break;
                        default:
                            if (listener != null) {
                                listener.onServerException(result.getMessage());
                            }
                            break;
                    }
                } catch (Exception e) {
                    MTSUtils.write(e);
                    if (listener != null) {
                        listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                    }
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e1) {
                        MTSUtils.write(e1);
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
    protected GetVisitHistoryRecordResponse ParseResponse(InputStream stream) throws Exception {
        // Decoding is fixed to UTF-8 whatever the response declares; the reader is handed to
        // G.fromJson with the response class.
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        GetVisitHistoryRecordResponse result = G.fromJson(reader,
                GetVisitHistoryRecordResponse.class);
        return result;
    }

}
