/*
 * Reads a stored crash message and posts it to the server, or saves a new crash message, and
 * reports each outcome through ICrashMessagePresenter callbacks. uploadMessage chains the
 * stored-message read into the server post with flatMap, runs that work on the io scheduler and
 * delivers results on the Android main thread. A success clears the stored message before
 * notifying. The Activity constructor takes a responder; the Application constructor leaves the
 * responder null, so every callback then only logs.
 */
package com.vallalor.android.mts.client.common.application.crash.presenter;

import android.app.Application;
import android.util.Log;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.common.application.crash.model.CrashMessage;
import com.vallalor.android.mts.client.common.application.crash.model.CrashMessageBody;
import com.vallalor.android.mts.client.common.application.crash.model.CrashMessageDataManager;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.protocol.rx.RXHttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CrashMessagePresenter {
    CrashMessageDataManager dataManager;
    Application application;
    BaseLogicActivity activity;
    /**
     * Upload callbacks arrive on the main thread because of observeOn below; the save callbacks
     * run on whatever thread the save observable emits on, since saveCrashMessage applies no
     * scheduler.
     */
    public interface ICrashMessagePresenter{
        void onUploadMessageSuccess();
        void onUploadMessageFailed(String errMsg);
        void onSaveMessageSuccess();
        void onSaveMessageFailed();
        void onPrevUploadMessage();
    }
    ICrashMessagePresenter responser;

    public CrashMessagePresenter(BaseLogicActivity activity, ICrashMessagePresenter responser) {
        this.dataManager = new CrashMessageDataManager(activity);
        this.activity = activity;
        this.responser = responser;
    }
    public void uploadMessage(){
        // Each stored message emitted by the data manager is replaced by the response stream of
        // its server post, so the subscriber sees only BaseResponse values or one error from
        // either step.
        this.dataManager.getStoredMessage().flatMap(new Func1<CrashMessage, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse>  call(CrashMessage crashMessage) {
                return dataManager.postMessageToServer(crashMessage);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                onPrevUploadMessage();
            }
        }).subscribe(new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                // Errors map to a user message: SqliteException gives the fixed database text, an
                // RXHttpException with a timeout or no-network code gives the matching string
                // resource, and any other code or throwable gives the generic server-exception
                // string.
                if(e instanceof SqliteException){
                    onUploadMessageFailed("数据库异常,请联系客服处理");
                }
                else if(e instanceof RXHttpException) {

                    RXHttpException rxe = (RXHttpException)e;
                    switch(rxe.getCode()) {
                        case RXHttpException.CODE_ERROR_TIMEOUT:
                            // network timeout
                            onUploadMessageFailed(activity.getResources().getString(R.string.tips_timeout_network));
                            break;
                        case RXHttpException.CODE_ERROR_UNAVALIABLE_NETWORK:
                            // network unavailable
                            onUploadMessageFailed(activity.getResources().getString(R.string.tips_unavaliable_network));
                            break;
                        default:
                            onUploadMessageFailed(activity.getResources().getString(R.string.tips_uncatch_server_exception));
                    }
                }
                else{
                    onUploadMessageFailed(activity.getResources().getString(R.string.tips_uncatch_server_exception));
                }
            }
            @Override
            public void onNext(BaseResponse baseBizResponse) {
                // Code 1 counts as success and code 0 as failure with the generic message; any
                // other code reaches neither callback.
                switch (baseBizResponse.getCode()){
                    case 0:
                        onUploadMessageFailed(activity.getResources().getString(R.string.tips_uncatch_server_exception));
                        break;
                    case 1:
                        onUploadMessageSuccess();
                    break;
                }
            }
        });
    }
    private void onPrevUploadMessage(){
        if(this.responser!=null){
            this.responser.onPrevUploadMessage();
        }
    }
    /**
     * The stored message is cleared first so a later upload does not resend it; a failed clear is
     * only printed and success is still reported.
     */
    private void onUploadMessageSuccess(){
        Log.e("onUploadMessage","success");
        try {
            this.dataManager.clearStoredMessage();
        } catch (SqliteException e) {
            e.printStackTrace();
        }

        if(this.responser!=null){
            this.responser.onUploadMessageSuccess();
        }

    }
    private void onUploadMessageFailed(String tips){
        Log.e("onUploadMessage","failed");
        if(this.responser!=null){
            this.responser.onUploadMessageFailed(tips);
        }

    }
    /**
     * activity and responser stay null here, so the responder checks skip every callback for this
     * instance.
     */
    public CrashMessagePresenter(Application application) {
        this.dataManager = new CrashMessageDataManager(application);
        this.application = application;
    }
    public void saveCrashMessage(String msg){
        this.dataManager.saveCrashMessage(msg).subscribe(new Subscriber<CrashMessageBody>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                // Only a SqliteException is reported as a save failure; any other error produces
                // no callback.
                if(e instanceof SqliteException){
                    onSaveMessageFailed();
                }
            }
            @Override
            public void onNext(CrashMessageBody response) {
                // Called once per emitted body, so an observable that emits several bodies reports
                // success several times.
                onSaveMessageSuccess();
            }
        });
    }
    private void onSaveMessageSuccess(){
        Log.e("onSaveMessage","success");
        if(this.responser!=null){
            this.responser.onSaveMessageSuccess();
        }

    }
    private void onSaveMessageFailed(){
        Log.e("onSaveMessage","failed");
        if(this.responser!=null){
            this.responser.onSaveMessageFailed();
        }

    }
}
