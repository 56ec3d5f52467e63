/*
 * Posts a praise as a JSON body and reports the outcome through PostClickPraiseListener. The
 * constructor serializes the PraiseRequest with G.toJson and hands the text to setString. It also
 * keeps the request and position so they can be passed back on success. After run has signalled
 * onPrev and the base class has sent the post, HandleHttpResponseStatus parses the string result.
 * It then branches on the transport code and on the response's own code.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.work.PraiseRequest;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

public class PostClickPraiseThread extends HttpPostJSONThread {

    /**
     * Codes from the parsed response: 1 leads to onSuccess and 2 to updatable. Any other value
     * goes to onServerException with the server's message.
     */
    public static final int RESPONSE_CODE_SUCCESS = 1;
    public static final int RESPONSE_CODE_FAILED  = 0;
    public static final int RESPONSE_CODE_UPDATE  = 2;

    PostClickPraiseListener listener;
    /**
     * Boxed here but passed to an int parameter in onSuccess. A null position therefore unboxes to
     * a NullPointerException inside the try and is reported as the generic server error.
     */
    Integer                 position;
    PraiseRequest           praiseRequest;

    public PostClickPraiseThread(Context context, PostClickPraiseListener listener, PraiseRequest praiseRequest, Integer position) {
        super(context, G.INSTANCE_HTTP_URL_WORK_CLICK_PRAISE
                .replace("${mdn}", C.GetInstance().getPhoneNumber(context)), 20000,
                20000);

        this.praiseRequest = praiseRequest;
        this.position = position;
        // Serialized once at construction: later changes to praiseRequest do not alter the body
        // sent, although the same object is handed back in onSuccess.
        String json = G.toJson(praiseRequest);
        setString(json);

        this.listener = listener;
    }

    @Override
    public void run() {
        // onPrev runs before the base class sends anything.
        if (listener != null) {
            listener.onPrev();
        }
        super.run();
    }

    @Override
    protected void HandleHttpResponseStatus(HttpStringResponseStatus state) {

        switch (state.getCode()) {
            case 0:

                try {
                    // The result arrives as a string and is parsed here rather than in a stream
                    // parser. Malformed or empty JSON therefore lands in the catch below.
                    PostClickPraiseResponse response = G.fromJson(state.getResult(), PostClickPraiseResponse.class);

                    switch (response.getCode()) {
                        case RESPONSE_CODE_SUCCESS:

                            if (listener != null) {
                                // Success echoes the caller's own request and position instead of
                                // any data from the response payload, so the caller can match the
                                // result to what it sent.
                                listener.onSuccess(praiseRequest, position);
                            }
                            break;
                        case RESPONSE_CODE_UPDATE:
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
                    // Any exception, including one thrown by a listener callback, is logged and
                    // turned into the localized generic message.
                    MTSUtils.write(e);
                    if (listener != null) {
                        listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                    }
                }
                break;

            // Code 3 maps to onTimeout and code 5 to onUnavaiableNetwork. Other non-zero codes use
            // the generic message without parsing the result.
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
}
