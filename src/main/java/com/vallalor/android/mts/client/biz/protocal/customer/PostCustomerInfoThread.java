/*
 * Searches customers by name, one page at a time, and hands the outcome to
 * PostCustomerInfoListener. The constructor builds a PostCustomerInfoRequest from limit, offset
 * and customerName and stores the G.toJson result as the POST body. run signals onPrev, then the
 * inherited request runs. ParseResponse turns the UTF-8 stream into a PostCustomerInfoResponse,
 * and HandleHttpResponseStatus dispatches on transport status and then on the body code.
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

public class PostCustomerInfoThread extends HttpPostJSONThreadForStream<PostCustomerInfoResponse> {
    private static final String TAG = PostCustomerInfoThread.class.getSimpleName();

    /**
     * Private while RESPONSE_CODE_UPLOAD is public; both are compared with the body code, not with
     * the transport status.
     */
    private static final int RESPONSE_CODE_SUCCESS = 1;
    public static final int RESPONSE_CODE_UPLOAD = 2;

    private PostCustomerInfoListener listener;

    public PostCustomerInfoThread(final Context context, int limit,
                                  int offset, String customerName, final PostCustomerInfoListener listener) {
        // Every ${mdn} in the search URL template is replaced by the phone number for this
        // context.
        super(context, G.INSTANCE_HTTP_URL_CUSTOMER_SEARCH.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context)), 20000,
                20000);
        PostCustomerInfoRequest request = new PostCustomerInfoRequest();
        request.setLimit(limit);
        request.setOffset(offset);
        request.setCustomerName(customerName);
        String gsonString = G.toJson(request);
        setString(gsonString);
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
            HttpStreamResponseStatus<PostCustomerInfoResponse> status) {
        // Only status 0 reads the parsed object; 3 calls onTimeout, 5 calls onUnavaiableNetwork,
        // and any other status gets the generic message.
        switch (status.getCode()) {
            case 0:

                try {
                    PostCustomerInfoResponse response = status.getObject();
                    // Body code 1 sends the whole response to onSuccess, 2 calls updatable, and
                    // any other code, such as 0, passes the server message to onServerException.
                    if (response.getCode() == RESPONSE_CODE_SUCCESS) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    } else if (response.getCode() == RESPONSE_CODE_UPLOAD) {
                        if (listener != null) {
                            listener.updatable();
                        }
                    } else {
                        if (listener != null) {
                            listener.onServerException(response.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // A null parsed object ends up here; so does an exception thrown by onSuccess
                    // itself, in which case onServerException is called after onSuccess.
                    MTSUtils.write(e);
                    if (listener != null) {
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
    protected PostCustomerInfoResponse ParseResponse(InputStream stream) throws Exception {
        // Decoding is fixed to UTF-8, and the reader goes straight to G.fromJson.
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        PostCustomerInfoResponse result = G.fromJson(reader, PostCustomerInfoResponse.class);
        return result;
    }
}
