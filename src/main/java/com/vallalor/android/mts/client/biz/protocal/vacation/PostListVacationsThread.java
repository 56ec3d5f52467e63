/*
 * Requests one page of leave entries bounded by a time window and a limit, and reports it to an
 * optional PostListVacationsListener together with the window that was asked for. The constructor
 * builds the URL and a request object holding the limit and both bounds, and stores the bounds in
 * fields. ParseResponse reads a response stream as UTF-8 JSON into a PostListVacationsResponse.
 * HandleHttpResponseStatus takes that type from status.getObject() and branches on the transport
 * code and then the server code. run() signals onPrev before the inherited run().
 */
package com.vallalor.android.mts.client.biz.protocal.vacation;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @description：获取假期列表线程
 */
public class PostListVacationsThread extends HttpPostJSONThreadForStream<PostListVacationsResponse> {
    /**
     * Compared with the code in the parsed response. Any unlisted value is reported with the
     * server's message, the same as 0.
     */
    public static final int RESPONSE_CODE_SUCCESS = 1;//提交成功
    public static final int RESPONSE_CODE_FAILED = 0;//提交失败
    public static final int RESPONSE_CODE_UPDATE = 2;//需要升级

    PostListVacationsListener listener;

    /**
     * 构造函数
     * @param context 上下文
     */
    public PostListVacationsThread(Context context, long minTime, long maxTime, int limit, PostListVacationsListener listener) {
        // Only ${mdn} is substituted, and a null phone number makes String.replace throw
        // NullPointerException. Both numeric arguments evaluate in integer arithmetic to 60000 / 3
        // = 20000.
        super(
                context,
                G.INSTANCE_HTTP_URL_VACATION_LIST.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                6000 * 10 / 3,
                6000 * 10 / 3
                );
        // The bounds are stored so onSuccess can echo them back. A request made with minTime 100
        // and maxTime 200 produces onSuccess(resp, 100, 200), which lets the caller match the
        // reply to its window.
        this.listener = listener;
        this.maxTime = maxTime;
        this.minTime = minTime;
        // limit, minTime and maxTime go into the body exactly as passed. Nothing checks them here,
        // so minTime greater than maxTime, or a zero or negative limit, is sent unchanged.
        PostListVacations pvv = new PostListVacations();
        pvv.setLimit(limit);
        pvv.setMinTime(minTime);
        pvv.setMaxTime(maxTime);
        pvv.setLimit(limit);
        String str = G.toJson(pvv);
        setString(str);
    }

    /**
     * These fields have no initializers, so the values assigned in the constructor are the ones
     * later passed to onSuccess.
     */
    long maxTime;
    long minTime;

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onPrev();
        }
        super.run();
    }

    @Override
    protected void HandleHttpResponseStatus(HttpStreamResponseStatus<PostListVacationsResponse> status) {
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
            try {
                // A null object from getObject() makes resp.getCode() throw, which lands in the
                // catch and produces the generic server-error string.
                PostListVacationsResponse resp = status.getObject();
                switch (resp.getCode()) {
                case RESPONSE_CODE_SUCCESS:
                    if (this.listener != null) {
                        this.listener.onSuccess(resp, minTime, maxTime);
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
                // Whatever is thrown in the try, including an exception from a listener callback,
                // is logged here before the generic message is sent.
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

    @Override
    protected PostListVacationsResponse ParseResponse(InputStream mInputStream) throws Exception {
        // The charset is named so decoding does not depend on the device default. Read or parse
        // exceptions propagate out of ParseResponse.
        InputStreamReader reader = new InputStreamReader(mInputStream, "UTF-8");
        PostListVacationsResponse response = G.fromJson(reader, PostListVacationsResponse.class);
        return response;
    }
}
