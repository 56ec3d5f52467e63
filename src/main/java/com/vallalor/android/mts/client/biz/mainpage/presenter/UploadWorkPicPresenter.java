/*
 * Drives the upload of cached work pictures and reports progress to an optional view.
 * checkOpenWorkUploadPic asks the data manager whether the upload setting is on.
 * uploadWorkCachePicToServer collects the cached files and routes them to a copy callback or an
 * upload callback depending on the cache type. pushWorkCachePicToServer handles a push message by
 * uploading the files itself, without any view. The first two register their subscriptions through
 * addSubscription from MvpBasePresenter; the push path does not.
 */
package com.vallalor.android.mts.client.biz.mainpage.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.mainpage.model.manager.UploadWorkPicDataManager;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.BaseMvpView;
import com.vallalor.android.mts.client.common.push.PushReportPicture;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.push.message.PushMessage;

import java.io.File;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UploadWorkPicPresenter extends MvpBasePresenter {

    private Context mContext;
    /**
     * Null when built with the one-argument constructor; every callback that uses it checks for
     * null first.
     */
    private OnUploadWorkPicView mOnUploadWorkPicView;
    private UploadWorkPicDataManager mUploadWorkPicDataManager;

    public interface OnUploadWorkPicView extends BaseMvpView {
        void onUploadPre();
        void onCopyCachePicToSdcard(ArrayList<File> filesList);
        void onUploadCachePicToServer(ArrayList<File> filesList);
        void onCheckUploadWorkPicSuccess(boolean isOpenSetting);
    }

    public UploadWorkPicPresenter(Context context) {
        this(context, null);
    }

    public UploadWorkPicPresenter(Context context, OnUploadWorkPicView onUploadWorkPicView) {
        mContext = context;
        mUploadWorkPicDataManager = new UploadWorkPicDataManager(context);
        mOnUploadWorkPicView = onUploadWorkPicView;
    }

    /**
     * Failures are only logged, to Logger and through MTSUtils.write, so the view gets no callback
     * when the check fails.
     */
    public void checkOpenWorkUploadPic() {
        addSubscription(mUploadWorkPicDataManager.checkOpenUploadWorkPic()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (mOnUploadWorkPicView != null) {
                            mOnUploadWorkPicView.onCheckUploadWorkPicSuccess(aBoolean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.I("工作上报开启上传缓存图片失败：" + throwable.getLocalizedMessage());
                        MTSUtils.write("工作上报开启上传缓存图片失败：" + throwable.getLocalizedMessage());
                    }
                }));
    }

    public void uploadWorkCachePicToServer() {
        addSubscription(mUploadWorkPicDataManager.uploadWorkCachePicToServer()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // onUploadPre fires at subscription only when the cache type is 4; other
                        // cache types get no pre-upload callback.
                        if (mUploadWorkPicDataManager.getCacheType() == 4 && mOnUploadWorkPicView != null) {
                            mOnUploadWorkPicView.onUploadPre();
                        }
                    }
                })
                .subscribe(new Action1<ArrayList<File>>() {
                    @Override
                    public void call(ArrayList<File> filesList) {
                        if (mOnUploadWorkPicView != null) {
                            // The cache type is read again here rather than kept from subscription
                            // time, so the branch follows its value at delivery: 4 sends the files
                            // to the copy callback, and any other value sends them to the upload
                            // callback.
                            if (mUploadWorkPicDataManager.getCacheType() == 4) {
                                mOnUploadWorkPicView.onCopyCachePicToSdcard(filesList);
                            } else {
                                mOnUploadWorkPicView.onUploadCachePicToServer(filesList);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The view is told the work is over, which ends the copy step's progress.
                        Logger.d("上传失败：" + throwable.getMessage());
                        if (mOnUploadWorkPicView != null) {
                            mOnUploadWorkPicView.onComplete();
                        }
                    }
                }));
    }

    /**
     * The file list comes from the message-specific overload of uploadWorkCachePicToServer.
     * Because doOnNext sits before observeOn, startUpload runs on the emitting thread, and
     * Schedulers.immediate() keeps the subscription on the caller's thread. An exception thrown by
     * startUpload is routed to the error action and only logged, as is success.
     */
    public void pushWorkCachePicToServer(PushMessage pushMessage) {
        mUploadWorkPicDataManager.uploadWorkCachePicToServer(pushMessage)
                .doOnNext(new Action1<ArrayList<File>>() {
                    @Override
                    public void call(ArrayList<File> filesList) {
                        // 直接在订阅者线程上传图片
                        PushReportPicture reportPicture = new PushReportPicture(mContext, filesList);
                        reportPicture.startUpload();
                    }
                })
                .subscribeOn(Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<File>>() {
                    @Override
                    public void call(ArrayList<File> filesList) {
                        Logger.d("推送上传图片成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("推送上传图片失败：" + throwable.getMessage());
                    }
                });
    }
}
