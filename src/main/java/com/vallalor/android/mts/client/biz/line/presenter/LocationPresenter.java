/*
 * Uploads a location report, saves the same request locally once the server responds, and reports
 * progress, success or failure to an OnUploadLocationView. Unlike the other presenters it does not
 * extend MvpBasePresenter, so the subscription is not passed to addSubscription. Its errors go to
 * an inline ProtocolErrorAction that turns timeouts, missing network and server errors into
 * failure messages for the view.
 */
package com.vallalor.android.mts.client.biz.line.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.model.bean.location.LocationUploadRequest;
import com.vallalor.android.mts.client.biz.line.model.bean.location.LocationUploadResponse;
import com.vallalor.android.mts.client.biz.line.model.manager.LocationDataManager;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 位置上报相关
 */
public class LocationPresenter {

    private Context mContext;
    private LocationDataManager mDataManager;

    /**
     * May be null; every callback checks it, so uploads and local saves still run without a view.
     */
    private OnUploadLocationView onUploadLocationView;

    public LocationPresenter(Context context, final OnUploadLocationView uploadLocationView) {
        this.mContext = context;
        mDataManager = new LocationDataManager(mContext);
        this.onUploadLocationView = uploadLocationView;
    }

    /**
     * 上传位置信息，成功后保存到本地
     *
     * @param locationUploadRequest 位置上报请求
     */
    public void upLoadLocation(final LocationUploadRequest locationUploadRequest) {
        // The chain changes threads along the way. onUploadPreExecute runs on the caller's thread
        // when subscribe is called, the local save runs on an io scheduler, and the success or
        // error handling runs on the main thread. The save happens only after a response and
        // before onUploadSuccess. If saveLocation throws, RxJava routes the error to the
        // ProtocolErrorAction, and onUploadSuccess is not called.
        mDataManager.uploadLocation(locationUploadRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (onUploadLocationView != null)
                            onUploadLocationView.onUploadPreExecute();
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<LocationUploadResponse>() {
                    @Override
                    public void call(LocationUploadResponse locationUploadResponse) {
                        // Saves the request that was sent, not anything from the response, so the
                        // stored record matches what was uploaded.
                        mDataManager.saveLocation(locationUploadRequest);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocationUploadResponse>() {
                               @Override
                               public void call(LocationUploadResponse locationUploadResponse) {
                                   if (onUploadLocationView != null)
                                       onUploadLocationView.onUploadSuccess(locationUploadResponse);
                               }
                           }
                        , new ProtocolErrorAction() {
                            @Override
                            protected void onTimeout() {
                                // A timeout or missing network maps to a fixed string resource,
                                // while a server error passes the server's own message through.
                                if (onUploadLocationView != null)
                                    onUploadLocationView.onUploadFailed(mContext.getResources().getString(R.string.tips_timeout_network));
                            }

                            @Override
                            protected void onUnavaliableNetwork() {
                                if (onUploadLocationView != null)
                                    onUploadLocationView.onUploadFailed(mContext.getResources().getString(R.string.tips_unavaliable_network));
                            }

                            @Override
                            protected void onServerException(String serviceErrorMessage) {
                                if (onUploadLocationView != null)
                                    onUploadLocationView.onUploadFailed(serviceErrorMessage);
                            }

                            @Override
                            protected void onProtocalExpired() {

                            }
                        });
    }


    /**
     * Not an OnMvpView: progress and failure have their own callbacks because this presenter
     * builds its own ProtocolErrorAction instead of a ProtocolErrorResponse.
     */
    public interface OnUploadLocationView  {
         void onUploadSuccess(LocationUploadResponse response);

         void onUploadPreExecute();

         void onUploadFailed(String errorMessage);
    }
}
