/*
 * Posts a reply to a work item as JSON and reports the outcome through PostReplyListener. The
 * constructor fills the URL from the phone number and workId. It wraps content and id_reply in the
 * inner Request class, serializes that with G.toJson and sets it as the body.
 * HandleHttpResponseStatus parses the string result and branches on the transport code and then on
 * the response code. Unlike the other threads here, this class does not override run, so it makes
 * no onPrev call of its own.
 */
package com.vallalor.android.mts.client.biz.protocal.work;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.io.IOException;
import java.io.InputStreamReader;

public class PostReplyThread extends HttpPostJSONThread {

    PostReplyListener listener;

    public PostReplyThread(Context context, String workId, String content, String id_reply, PostReplyListener listener) {
        // ${mdn} is replaced before ${workId}. A null workId makes String.replace throw, so the
        // thread cannot be constructed.
        super(context,
                G.INSTANCE_HTTP_URL_POSTREPLY
                        .replace("${mdn}", C.GetInstance().getPhoneNumber(context))
                        .replace("${workId}", workId),
                20000,
                20000);

        this.listener = listener;
        // The id_reply argument becomes the replyId field of the body object, then the object is
        // turned into the JSON string sent as the post body.
        Request request = new Request(content, id_reply);
        String json = G.toJson(request);
        setString(json);
    }

    @Override
    protected void HandleHttpResponseStatus(HttpStringResponseStatus state) {

        switch (state.getCode()) {
            case 0:

                InputStreamReader reader = null;

                try {
                    // A parse failure or a null result throws here and is handled by the catch,
                    // which reports the generic server-exception message.
                    PostReplyResponse response = G.fromJson(state.getResult(), PostReplyResponse.class);

                    switch (response.getCode()) {
                        // Literal codes with the same meaning as the constants in the other
                        // threads: 1 calls onSuccess and 2 calls updatable. Every other value
                        // forwards the server's message.
                        case 1:
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            break;
                        case 2:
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
                    // Exceptions from parsing or from a listener callback are logged, then
                    // reported through onServerException with the localized fallback text.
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

            // Transport code 3 reaches onTimeout and 5 reaches onUnavaiableNetwork. Any other
            // non-zero code goes to the generic message.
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

    /**
     * Inner (non-static) holder serialized as the request body. It carries the reply text and the
     * id given as id_reply, either of which may be null.
     */
    class Request {

        String content;
        String replyId;

        public Request() {
        }
        public Request(String content, String replyId) {
            this.content = content;
            this.replyId = replyId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReplyId() {
            return replyId;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }
    }
}
