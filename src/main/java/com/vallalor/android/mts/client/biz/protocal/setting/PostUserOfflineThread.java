/*
 * Posts a requested status for the user's phone number and passes the server's reply to a
 * PostUserOfflinseListener. The constructor fills the ${mdn} URL placeholder and sends mdn and
 * requireStatus as parameters. run fires onPrev before the inherited request begins.
 * HandleHttpResponseStatus parses the string result as a HideSelfResponse and chooses a callback
 * from the transport code alone, without checking any server code.
 */
package com.vallalor.android.mts.client.biz.protocal.setting;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.HideSelfResponse;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.HttpPostThread;
import com.vallalor.protocol.HttpStringResponseStatus;

import java.util.HashMap;

public class PostUserOfflineThread extends HttpPostThread {
    PostUserOfflinseListener listener;

    public PostUserOfflineThread(Context context,int requireStatus , PostUserOfflinseListener listener) {
        super(context, G.INSTANCE_HTTP_URL_HideSelf.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), 20 * 1000, 20 * 1000);
        this.listener=listener;
        HashMap<String,String> paramers = new HashMap<String,String>();
        paramers.put("mdn", C.GetInstance().getPhoneNumber(context));
        // requireStatus is sent as its decimal text, so 1 becomes "1"; the value is not
        // range-checked here.
        paramers.put("requireStatus", ""+requireStatus);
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
            try{
                // Any parsed result goes to onSuccess whatever server code it holds, so the
                // listener has to inspect the response itself; an exception thrown while parsing
                // becomes the generic server error.
                HideSelfResponse  response = G.fromJson(state.getResult(), HideSelfResponse.class);
                if (null != listener){
                    listener.onSuccess(response);
                }
            } catch(Exception ex){
                MTSUtils.write(ex);
                if (null != listener){
                    listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
                }
            }
            break;
        // Code 5 maps to network-unavailable, 3 to timeout, and any other code to the generic
        // server error.
        case 5 :
            if (null != listener){
                listener.onUnavaiableNetwork();
            }
            break;
        case 3 :
            if (null != listener){
                listener.onTimeout();
            }
            break;
        default:
            if (null != listener){
                listener.onServerException(getContext().getString(R.string.tips_uncatch_server_exception));
            }
            break;
        }
    }
}
