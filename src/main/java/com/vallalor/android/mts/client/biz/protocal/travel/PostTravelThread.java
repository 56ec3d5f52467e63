/*
 * Sends a travel record to a URL built from a template and reports the outcome to an optional
 * PostTravelListener. The constructor resolves the URL, fixes the request string from the record,
 * and keeps both the listener and the record. run() calls onPrev and then hands control to the
 * inherited run(). HandleHttpResponseStatus branches first on the transport code and then on the
 * code parsed from the reply, choosing a listener callback; on success the original record is
 * passed back alongside the response.
 */
package com.vallalor.android.mts.client.biz.protocal.travel;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

/**
 * @description：提交出差线程
 */
public class PostTravelThread extends HttpPostJSONThread {
    /**
     * These are compared with resp.getCode(). Any other value, for example 7, falls to the default
     * branch and is reported the same way as 0, with the server's message.
     */
    public static final int RESPONSE_CODE_SUCCESS = 1;//提交成功
    public static final int RESPONSE_CODE_FAILED = 0;//提交失败
    public static final int RESPONSE_CODE_UPDATE = 2;//需要升级

    PostTravelListener listener;

    /**
     * 构造函数
     * @param context 上下文
     */
    public PostTravelThread(Context context, PostTravel travel, PostTravelListener listener) {
        // Both numeric arguments work out in integer arithmetic to 6000 * 10 / 3 = 60000 / 3 =
        // 20000. The ${mdn} token is replaced by C.GetInstance().getPhoneNumber(context). A null
        // value there makes String.replace throw NullPointerException before the thread exists.
        super(
                context,
                G.INSTANCE_HTTP_URL_BIZ_TRAVEL.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                6000 * 10 / 3,
                6000 * 10 / 3
                );
        this.listener = listener;
        this.travel = travel;
        // The string is built here from the record's state at construction time, so later changes
        // to that object do not reach the request.
        setString(G.toJson(travel));
    }

    /**
     * The record is kept only so onSuccess can return the same instance the caller submitted.
     */
    PostTravel travel;

    @Override
    public void run() {
        // The listener may be null. Every callback in this class is guarded, so a null listener
        // only means that no notifications are sent.
        if (this.listener != null) {
            this.listener.onPrev();
        }
        super.run();
    }

    @Override
    protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {
        // 0: 成功, 3: 超时, 5: 网络不可用
        switch (status.getCode()) {
        case 5:
            if (this.listener != null) {
                this.listener.onUnavaiableNetwork();
            }
            break;
        case 3:
            if (this.listener != null) {
                this.listener.onTimeout();
            }
            break;
        case 0:
            // If resp comes back null, getCode() throws. Anything thrown in this try, including an
            // exception from a listener callback, is logged and reported with the generic
            // server-error string.
            try {
                PostTravelResponse resp = G.fromJson(status.getResult(), PostTravelResponse.class);
                switch (resp.getCode()) {
                case RESPONSE_CODE_SUCCESS:
                    if (this.listener != null) {
                        this.listener.onSuccess(resp, this.travel);
                    }
                    break;
                case RESPONSE_CODE_FAILED:
                    if (this.listener != null) {
                        this.listener.onServerException(resp.getMessage());
                    }
                    break;

                case RESPONSE_CODE_UPDATE:
                    if (this.listener != null) {
                        this.listener.updatable();
                    }
                    break;
                default:
                    if (this.listener != null) {
                        this.listener.onServerException(resp.getMessage());
                    }
                    break;
                }
            }
            catch (Exception e) {
                MTSUtils.write(e);
                if (this.listener != null) {
                    this.listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                }
            }
            break;
        default:
            if (this.listener != null) {
                this.listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
            }
            break;
        }
    }
}
