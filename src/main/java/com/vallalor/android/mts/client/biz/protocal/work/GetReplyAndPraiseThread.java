/*
 * Loads the replies and praises for one work item with an HTTP GET and reports the result through
 * GetReplyAndPraiseListener. The URL is built once in the constructor from the phone number and
 * the given workId. run calls onPrev and then the base class, which uses ParseResponse to turn the
 * UTF-8 JSON body into a GetReplyAndPraiseResponse. It then passes a status object to
 * HandleHttpResponseStatus. That method maps the transport code and then the response's own code
 * onto exactly one kind of listener hook per branch.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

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

public class GetReplyAndPraiseThread extends HttpGetThreadForStream<GetReplyAndPraiseResponse> {

    /**
     * Matched against response.getCode(): 1 calls onSuccess and 2 calls updatable. Anything else,
     * including 0, passes the server's message to onServerException.
     */
    public static final int RESPONSE_CODE_SUCCESS = 1;
    public static final int RESPONSE_CODE_FAILED  = 0;
    public static final int RESPONSE_CODE_UPLOAD  = 2;

    GetReplyAndPraiseListener listener;

    /**
     * Both placeholders are replaced in order, ${mdn} and then ${workId}. A null workId makes
     * String.replace throw a NullPointerException, so construction fails before any request is
     * made.
     */
    public GetReplyAndPraiseThread(Context context, GetReplyAndPraiseListener listener, String workId) {
        super(context, G.INSTANCE_HTTP_URL_WORK_REPLY_PRAISE
                .replace("${mdn}", C.GetInstance().getPhoneNumber(context)).replace("${workId}", workId),
                30000,
                30000);

        this.listener = listener;
    }

    @Override
    public void run() {
        // The start notification comes before super.run, so a listener sees onPrev ahead of any
        // result callback from this thread.
        if (listener != null) {
            listener.onPrev();
        }
        super.run();
    }

    @Override
    protected void HandleHttpResponseStatus(HttpStreamResponseStatus<GetReplyAndPraiseResponse> state) {

        switch (state.getCode()) {
            case 0:
                InputStreamReader reader = null;
                try {
                    // Unlike the department-list thread, the response is read inside the try. A
                    // null object therefore throws on getCode and is caught, yielding the generic
                    // server-exception message.
                    GetReplyAndPraiseResponse response = state.getObject();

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
                    // Exceptions thrown by a listener callback are caught here as well. They are
                    // logged and followed by onServerException with the localized fallback text.
                    MTSUtils.write(e);
                    if (listener != null) {
                        listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                    }
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            MTSUtils.write(e);
                        }
                    }
                }
                break;

            // Codes 3 and 5 select the timeout and no-network hooks. Every other non-zero code
            // falls through to the generic message without reading the response.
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
    protected GetReplyAndPraiseResponse ParseResponse(InputStream is) throws Exception {
        // Wraps the body stream in a UTF-8 reader and lets G.fromJson build the response. A parse
        // error propagates out of this method to the base class.
        InputStreamReader reader = new InputStreamReader(is, "UTF-8");
        GetReplyAndPraiseResponse response = G.fromJson(reader, GetReplyAndPraiseResponse.class);
        return response;
    }
}
