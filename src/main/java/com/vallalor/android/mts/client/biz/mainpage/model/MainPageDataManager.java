/*
 * Offers the main page's startup steps as Observables of Boolean that a caller can chain. One step
 * broadcasts a version-check request. One reports whether the gesture lock should be shown. One
 * fetches the service configuration over HTTP and copies its fields into SYSTEM. The last marks
 * the app as started and launches the two background services when they are not running. Every
 * step uses the context held by BaseDataManager.
 */
package com.vallalor.android.mts.client.biz.mainpage.model;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.NoticeStatusInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.background.timer.CTSITimerService;
import com.vallalor.android.mts.client.biz.managers.LocalPasswordManager;
import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class MainPageDataManager extends BaseDataManager {

    NoticeStatusInterface noticeStatusImp;

    public MainPageDataManager(Context context) {
        super(context);
        noticeStatusImp = new NoticeStatusImp(context);
    }

    /**
     * Emits true even when the subscriber had already unsubscribed and nothing was broadcast, so
     * the value never tells whether the broadcast went out.
     */
    public Observable<Boolean> tryToCheckVersion() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    Intent intent = new Intent("BROADCAST_CHECKVERSION");
                    intent.putExtra("INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT", 2);
                    context.sendBroadcast(intent);
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * True only when a local password exists and P reports gesture lock state 2. An unsubscribed
     * subscriber gets no value, but it still gets onCompleted.
     */
    public Observable<Boolean> CheckGertureLock() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    boolean isAlreadyGesturePwd = LocalPasswordManager.getInstance().checkLocalPasswordExist(context);
                    subscriber.onNext(isAlreadyGesturePwd && P.getInstance(context).getGestureLockState() == 2);
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<Boolean> getServiceConfig() {
        // The phone number from C replaces the ${mdn} placeholder; when that number is null or
        // empty, "123" is put in its place.
        return RXHttp.SimpleGET(context, 5000L, G.INSTANCE_HTTP_URL_SMSGATE.replace("${mdn}", TextUtils.isEmpty(C.GetInstance().getPhoneNumber(context)) ? "123" : C.GetInstance().getPhoneNumber(context)), null, null)
                .map(new JsonMapper<BaseResponse<GetServiceConfig>>() {
                    @Override
                    public BaseResponse<GetServiceConfig> convert(String s) {
                        return G.fromJson(s, new TypeToken<BaseResponse<GetServiceConfig>>() {
                        });
                    }
                })
                .map(BaseResponse.<GetServiceConfig>responseParser())
                .doOnNext(new Action1<GetServiceConfig>() {
                    @Override
                    public void call(GetServiceConfig getServiceConfig) {
                        // The whole config is stored as JSON, alongside the separate fields below.
                        SYSTEM.getInstance(context).setServiceConfig(G.toJson(getServiceConfig));
                        SYSTEM.getInstance(context).setSpeechTrigger(getServiceConfig.getSpeechTrigger());
                        SYSTEM.getInstance(context).setAreaFocusTrigger(getServiceConfig.getAreaFocusTrigger());
                        // When the server leaves this field out, SYSTEM keeps the value it already
                        // had.
                        if (getServiceConfig.getShowCollectionModule() != null) {
                            SYSTEM.getInstance(context).setShowCollectionModuler(getServiceConfig.getShowCollectionModule());
                        }
                        int takePhotoTigger = getServiceConfig.getTakePhotoTrigger();
                        // A device whose model appears in the list gets trigger 0 whatever the
                        // server sent. The check is a substring test, so a model "X1" also matches
                        // a list that contains "X10".
                        if (!TextUtils.isEmpty(getServiceConfig.getTakePhotoList()) && getServiceConfig.getTakePhotoList().contains(Build.MODEL)) {
                            takePhotoTigger = 0;
                        }
                        SYSTEM.getInstance(context).setTakePhotoTrigger(takePhotoTigger);
                        // Any non-zero reply state counts as true.
                        SYSTEM.getInstance(context).setReplyStatus(getServiceConfig.getReplyState() == 0 ? false : true);
                    }
                })
                .onErrorReturn(new Func1<Throwable, GetServiceConfig>() {
                    @Override
                    public GetServiceConfig call(Throwable throwable) {
                        return null;
                    }
                })
                .map(new Func1<GetServiceConfig, Boolean>() {
                    @Override
                    public Boolean call(GetServiceConfig getServiceConfig) {
                        return getServiceConfig == null ? false : true;
                    }
                });
    }

    /**
     * Emits true even if starting the services failed, because startService catches and only logs
     * its exceptions.
     */
    public Observable<Boolean> openServices() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    startService(context);
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Each service is started only when its isWorked check reports it stopped, so calling this
     * again does not start a running service a second time.
     */
    private void startService(Context ctx) {
        try {
            // The background poll runs only while the signed-in app counts as started.
            P.getInstance(ctx).setApplicationStarted(true);
            boolean isBaseServiceRunning = CTSIBaseService.isWorked(ctx);
            if (!isBaseServiceRunning) {
                Intent intent = new Intent(ctx, CTSIBaseService.class);
                // Carries the same entry-point extra as the broadcast in tryToCheckVersion.
                intent.putExtra("INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT", 2);
                ctx.startService(intent);
            }
            // 启动定时器
            boolean isTimerRunning = CTSITimerService.isWorked(ctx);
            // The timer service is checked separately, so it still starts when the base service
            // was already running.
            if (!isTimerRunning) {
                MTSUtils.write("Main", "CtsiAlarmService will start");
                Intent alarmIntent = new Intent(ctx, CTSITimerService.class);
                ctx.startService(alarmIntent);
            }
        } catch (Exception e) {
            // Failures are written to the log and go no further, so callers cannot see them.
            MTSUtils.write("启动服务失败: " + (e != null ? e.getMessage() : ""));
        }
    }

}
