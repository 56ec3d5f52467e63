/*
 * Gives UI code the live-video backend calls by forwarding each one unchanged to one
 * AVChatDataManager. The Observables returned are exactly those the manager builds.
 */
package com.vallalor.android.mts.client.biz.avchat.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.avchat.module.AVChatDataManager;
import com.vallalor.android.mts.client.biz.avchat.module.EndliveRequest;
import com.vallalor.android.mts.client.biz.avchat.module.LiveInfoConfig;
import com.vallalor.android.mts.client.biz.avchat.module.LiveRequest;
import com.vallalor.android.mts.client.biz.avchat.module.OnLiveRequest;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;

import rx.Observable;

public class LivePresenter extends MvpBasePresenter {

    private Context context;

    private AVChatDataManager avChatDataManager;

    /**
     * The data manager is created once per presenter, so all four calls share it and the same
     * context.
     */
    public LivePresenter(Context context) {
        this.context = context;
        avChatDataManager = new AVChatDataManager(context);
    }


    public Observable<LiveInfoConfig> isOpen() {
        return avChatDataManager.isOpen();
    }


    /**
     * The presenter's name createChannel maps to the manager's getNewChannel.
     */
    public Observable<LiveInfoConfig> createChannel(LiveRequest liveRequest) {
        return avChatDataManager.getNewChannel(liveRequest);
    }

    public Observable<LiveInfoConfig> onLive(OnLiveRequest onLiveRequest) {
        return avChatDataManager.onLive(onLiveRequest);
    }


    public Observable<LiveInfoConfig> endLive(EndliveRequest endliveRequest) {
        return avChatDataManager.endLive(endliveRequest);
    }

}
