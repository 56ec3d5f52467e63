/*
 * Turns protocol failure callbacks into onFailed calls on an optional view. Timeout and
 * missing-network cases send localized tip strings from resources, a server exception logs the
 * message and forwards it unchanged, and expiry does nothing. Every call to the view is skipped
 * when no view was given.
 */
package com.vallalor.android.mts.client.common.mvp.model;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;
import com.vallalor.logs.Logger;

public class ProtocolErrorResponse extends ProtocolErrorAction {

    private Context mContext;
    private OnMvpView onMvpView;

    public ProtocolErrorResponse(Context context, OnMvpView onMvpView){
        mContext = context;
        this.onMvpView = onMvpView;
    }
    @Override
    protected void onProtocalExpired() {

    }

    @Override
    protected void onTimeout() {
        if(onMvpView !=null)
            onMvpView.onFailed(mContext.getResources().getString(R.string.tips_timeout_network));
    }

    @Override
    protected void onUnavaliableNetwork() {
        if(onMvpView !=null)
            onMvpView.onFailed(mContext.getResources().getString(R.string.tips_unavaliable_network));
    }

    @Override
    protected void onServerException(String s) {
        // The server text is logged first, then used as the failure text the view shows.
        Logger.e("message : "+s);
        if (onMvpView!=null){
            onMvpView.onFailed(s);
        }
    }
}
