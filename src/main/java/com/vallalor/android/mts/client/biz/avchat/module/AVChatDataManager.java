/*
 * Wraps four live-video backend calls as RxJava Observables that parse the reply as
 * LiveInfoConfig. Each call posts to a URL from G, with the "${mdn}" placeholder replaced by the
 * phone number that C reports for the context. The request is built with SimplePOST, inherited
 * from SimpleDataManager, and passed through applySchedulers.
 */
package com.vallalor.android.mts.client.biz.avchat.module;

import android.content.Context;

import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;

import rx.Observable;
import rx.functions.Action1;

public class AVChatDataManager extends SimpleDataManager{

    public AVChatDataManager(Context context) {
        super(context);
    }

    /**
     * 判断 视频直播 模块是否开启
     */
    public Observable<LiveInfoConfig> isOpen() {
        // Unlike the other three calls, this one sends no request body; only the URL carries the
        // phone number.
        return SimplePOST(G.INSTANCE_HTTP_URL_AVCHAT_ENABLE.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                LiveInfoConfig.class)
                .doOnNext(new Action1<LiveInfoConfig>() {
                    @Override
                    public void call(LiveInfoConfig mainConfig) {
                    }
                }).compose(this.<LiveInfoConfig>applySchedulers());
    }

    /**
     * 获取一个新的直播间
     */
    public Observable<LiveInfoConfig> getNewChannel(LiveRequest liveRequest) {
        // The request object is serialised to JSON with G.toJson and sent as the POST body.
        return SimplePOST(G.INSTANCE_HTTP_URL_AVCHAT_CREATECHANNEL.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), G.toJson(liveRequest),
                LiveInfoConfig.class)
                .doOnNext(new Action1<LiveInfoConfig>() {
                    @Override
                    public void call(LiveInfoConfig mainConfig) {
                    }
                }).compose(this.<LiveInfoConfig>applySchedulers());
    }

    /**
     * 告知后台机房http自己开播了
     */
    public Observable<LiveInfoConfig> onLive(OnLiveRequest onLiveRequest) {
        // Uses the same body and reply handling as getNewChannel, but against the on-live URL.
        return SimplePOST(G.INSTANCE_HTTP_URL_AVCHAT_ONLIVE.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), G.toJson(onLiveRequest),
                LiveInfoConfig.class)
                .doOnNext(new Action1<LiveInfoConfig>() {
                    @Override
                    public void call(LiveInfoConfig mainConfig) {
                    }
                }).compose(this.<LiveInfoConfig>applySchedulers());
    }

    /**
     * 告知后台机房http自己结束直播了
     */
    public Observable<LiveInfoConfig> endLive(EndliveRequest endliveRequest) {
        // Uses the same pattern again, against the end-live URL, with an EndliveRequest body.
        return SimplePOST(G.INSTANCE_HTTP_URL_AVCHAT_ENDLIVE.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), G.toJson(endliveRequest),
                LiveInfoConfig.class)
                .doOnNext(new Action1<LiveInfoConfig>() {
                    @Override
                    public void call(LiveInfoConfig mainConfig) {
                    }
                }).compose(this.<LiveInfoConfig>applySchedulers());
    }

}
