/*
 * Posts the list of read notices for the user's phone number and reports the server's verdict to a
 * PostNoticeStatusListener. The constructor serialises the NoticeReq list with G.toJson into a
 * single readNotices parameter beside mdn. run fires onPrev before the inherited request begins.
 * HandleHttpResponseStatus parses the string result itself, then picks a callback from the
 * transport code and the server code.
 */
package com.vallalor.android.mts.client.biz.protocal.notice;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.entity.biz.NoticeReq;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.HttpPostThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.util.HashMap;
import java.util.List;

public class PostNoticeStatusThread extends HttpPostThread {
    public static final int RESPONSE_CODE_FAILED  = 0;
    public static final int RESPONSE_CODE_SUCCESS = 1;
    public static final int RESPONSE_CODE_UPDATE  = 2;
    PostNoticeStatusListener listener;
    public PostNoticeStatusThread(Context context, List<NoticeReq> readNotices, PostNoticeStatusListener listener) {
        super(context, G.INSTANCE_HTTP_URL_NOTICESTATUS, 20*1000, 20*1000);
        this.listener=listener;
        HashMap<String,String> paramers = new HashMap<String,String>();
        paramers.put("mdn", C.GetInstance().getPhoneNumber(context));
        // The whole list travels as one JSON string under readNotices, not as one parameter per
        // notice.
        String scontent = G.toJson(readNotices);
        paramers.put("readNotices", scontent);
        this.setParamers(paramers);
    }

    @Override
    public void run() {
        if (null != listener){
            listener.onPrev();
        }
        super.run();
    }

    @Override
    protected void HandleHttpResponseStatus(HttpStringResponseStatus state) {
        switch(state.getCode()){
            case 0 :
                // The string result is parsed here into a PostNoticeStatusResponse, since this
                // handler receives text rather than a parsed object.
                PostNoticeStatusResponse response = G.fromJson(state.getResult(), PostNoticeStatusResponse.class);
                if(null != response){
                    // Server code 1 reports success and 2 calls updatable; every other code,
                    // including 0, passes the server's own message to onServerException.
                    switch(response.getCode()){
                        case RESPONSE_CODE_SUCCESS :
                            if (null != listener) listener.onSuccess();
                            break;

                        case RESPONSE_CODE_UPDATE :
                            if (null != listener) listener.updatable();
                            break;
                        default :
                            if (null != listener) listener.onServerException(response.getMessage());
                            break;
                    }
                }
                break;
            // Transport code 5 goes to the network-unavailable callback and 3 to the timeout one;
            // any other code gives the generic server-error string.
            case 5 :
                if (null != listener) listener.onUnavaiableNetwork();
                break;
            case 3 :
                if (null != listener) listener.onTimeout();
                break;
            default:
                if (null != listener) listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                break;
        }
    }
}
