/*
 * Adds a leave entry by sending a request string built from selected fields of a LeaveLog to a URL
 * template, and reports the result to an optional PostAddVacationListener. The constructor
 * resolves the URL and fixes the request string; run() signals onPrev and then defers to the
 * inherited run(). HandleHttpResponseStatus parses the returned string itself and maps the
 * transport code, then the server code, to a listener callback.
 */
package com.vallalor.android.mts.client.biz.protocal.vacation;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.entity.biz.LeaveLog;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

/**
 * @description：添加假期线程
 */
public class PostAddVacationThread extends HttpPostJSONThread {
    /**
     * Compared with resp.getCode(). Codes other than these three reach the default branch and are
     * reported with the server's message.
     */
    public static final int RESPONSE_CODE_SUCCESS = 1;//添加成功
    public static final int RESPONSE_CODE_FAILED = 0;//添加失败
    public static final int RESPONSE_CODE_UPDATE = 2;//需要升级

    PostAddVacationListener listener;

    /**
     * 构造函数
     * @param context 上下文
     */
    public PostAddVacationThread(Context context, LeaveLog log, PostAddVacationListener listener) {
        // Only the ${mdn} token is replaced, because the entry does not have an id in the URL yet.
        // A null phone number makes String.replace throw. Both numeric arguments evaluate to 60000
        // / 3 = 20000.
        super(
                context,
                G.INSTANCE_HTTP_URL_VACATION_ADD.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                6000 * 10 / 3,
                6000 * 10 / 3
                );
        this.listener = listener;
        // Only type, start time, end time and reason are copied into the request object. The log's
        // id is not sent, and the log itself is not kept, so onSuccess receives only the response.
        PostAddVacation pvv = new PostAddVacation();
        pvv.setType(log.getType());
        pvv.setStartTime(log.getStartTime());
        pvv.setEndTime(log.getEndTime());
        pvv.setReason(log.getReason());
        setString(G.toJson(pvv));
    }

    @Override
    public void run() {
        // onPrev runs on whichever thread executes run(), before the inherited run() does any of
        // its work.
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
            try {
                // The reply is parsed from the result string here rather than in a ParseResponse
                // override. A null parse result or a malformed body ends up in the catch below.
                PostAddVacationResponse resp = G.fromJson(status.getResult(), PostAddVacationResponse.class);
                switch (resp.getCode()) {
                case RESPONSE_CODE_SUCCESS:
                    if (this.listener != null) {
                        this.listener.onSuccess(resp);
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
                // The exception is logged first, and the listener then gets a fixed resource
                // string instead of the exception's text.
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
