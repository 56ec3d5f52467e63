/*
 * Updates an existing leave entry by sending the same four-field request used for adding, to an
 * edit URL that carries the entry's id, and reports the result to an optional
 * PutEditVacationListener. The constructor resolves the URL and fixes the request string. run()
 * signals onPrev before the inherited run(). HandleHttpResponseStatus parses the returned string
 * and maps the transport code, then the server code, to a listener callback.
 */
package com.vallalor.android.mts.client.biz.protocal.vacation;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.entity.biz.LeaveLog;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPutJSONThread;
import com.vallalor.protocol.HttpStringResponseStatus;

/**
 * @description：修改假期线程
 */
public class PutEditVacationDetailThread extends HttpPutJSONThread {
    /**
     * Matched against resp.getCode(). Other values fall to the default branch and are reported
     * with the server's message.
     */
    public static final int RESPONSE_CODE_SUCCESS = 1;//修改成功
    public static final int RESPONSE_CODE_FAILED = 0;//修改失败
    public static final int RESPONSE_CODE_UPDATE = 2;//需要升级

    PutEditVacationListener listener;

    /**
     * 构造函数
     * @param context 上下文
     */
    public PutEditVacationDetailThread(Context context, LeaveLog log, PutEditVacationListener listener) {
        // This uses the same template as the delete request, with ${leaveId} replaced by
        // log.getId(). A null id or phone number makes String.replace throw NullPointerException.
        // Both numeric arguments come to 60000 / 3 = 20000.
        super(
                context,
                G.INSTANCE_HTTP_URL_VACATION_EDIT.replace("${mdn}", C.GetInstance().getPhoneNumber(context)).replace("${leaveId}", log.getId()),
                6000 * 10 / 3,
                6000 * 10 / 3
                );
        this.listener = listener;
        // The add-request type is reused, so the body carries only type, start time, end time and
        // reason. The entry is identified solely by the id in the URL.
        PostAddVacation pvv = new PostAddVacation();
        pvv.setType(log.getType());
        pvv.setStartTime(log.getStartTime());
        pvv.setEndTime(log.getEndTime());
        pvv.setReason(log.getReason());
        setString(G.toJson(pvv));
    }

    @Override
    public void run() {
        // The listener is optional, and each callback below is guarded against null in the same
        // way.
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
                // The string result is parsed here. A null result or malformed body makes the next
                // line or the parse throw, and the catch then reports the generic server-error
                // string.
                PutEditVacationResponse resp = G.fromJson(status.getResult(), PutEditVacationResponse.class);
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
                // The exception is logged before the listener is given a fixed resource message
                // instead of its details.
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
