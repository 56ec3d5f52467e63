/*
 * Deletes one leave entry through a URL that carries the phone-number token and the entry's id,
 * and turns the outcome into calls on an optional DeleteVacationListener. ParseResponse reads a
 * response stream as UTF-8 JSON into a DeleteVacationResponse. That is the same type
 * HandleHttpResponseStatus receives from status.getObject(), before it branches on the transport
 * code and then on the server code. run() signals onPrev before the inherited run() starts.
 */
package com.vallalor.android.mts.client.biz.protocal.vacation;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.entity.biz.LeaveLog;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpDeleteThreadForStream;
import com.vallalor.protocol.HttpStreamResponseStatus;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @description：删除假期线程
 */
public class DeleteVacationThread extends HttpDeleteThreadForStream<DeleteVacationResponse> {
    /**
     * Matched against the code in the parsed response. Unlisted values take the default branch and
     * are reported with the server's message, just like 0.
     */
    public static final int RESPONSE_CODE_SUCCESS = 1;//删除成功
    public static final int RESPONSE_CODE_FAILED = 0;//删除失败
    public static final int RESPONSE_CODE_UPDATE = 2;//需要升级

    DeleteVacationListener listener;

    /**
     * 构造函数
     * @param context 上下文
     */
    public DeleteVacationThread(Context context, LeaveLog vacation, DeleteVacationListener listener) {
        // This uses the edit template, with ${leaveId} replaced by vacation.getId(). The vacation
        // must be non-null, and a null id or phone number makes String.replace throw
        // NullPointerException. Both numeric arguments come to 60000 / 3 = 20000.
        super(
                context,
                G.INSTANCE_HTTP_URL_VACATION_EDIT.replace("${mdn}", C.GetInstance().getPhoneNumber(context)).replace("${leaveId}", vacation.getId()),
                6000 * 10 / 3,
                6000 * 10 / 3
                );
        // Only the listener is kept. The LeaveLog is not retained, so a successful delete gives
        // the caller just the response.
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onPrev();
        }
        super.run();
    }

    @Override
    protected void HandleHttpResponseStatus(HttpStreamResponseStatus<DeleteVacationResponse> status) {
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
                // If getObject() yields null, resp.getCode() throws, and the catch below reports
                // the generic server-error string instead.
                DeleteVacationResponse resp = status.getObject();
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
                // The exception is written out before the listener is told, so the cause survives
                // even though the caller only sees a generic message.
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
    protected DeleteVacationResponse ParseResponse(InputStream mInputStream) throws Exception {
        // The charset is named so the body is decoded as UTF-8 whatever the device default is. Any
        // exception from reading or parsing propagates out of ParseResponse.
        InputStreamReader reader = new InputStreamReader(mInputStream, "UTF-8");
        DeleteVacationResponse response = G.fromJson(reader, DeleteVacationResponse.class);
        return response;
    }
}
