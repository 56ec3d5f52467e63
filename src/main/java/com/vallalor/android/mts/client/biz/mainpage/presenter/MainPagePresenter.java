package com.vallalor.android.mts.client.biz.mainpage.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.mainpage.model.MainPageDataManager;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.util.MTSUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Start-up steps of the main page: service config, background services, version check, and the
 * gesture-lock check on every resume.
 */
public class MainPagePresenter extends MvpBasePresenter {

    private MainPageDataManager mMainPageDataManager;
    private MainPageView mMainPageView;

    public interface MainPageView {
        void checkGertureLock(boolean lock);

        void OnCreateFinished();

        void OnCreateException(Throwable throwable);
    }

    public MainPagePresenter(Context context, MainPageView mainPageView) {
        mMainPageDataManager = new MainPageDataManager(context);
        mMainPageView = mainPageView;
    }

    public void onCreate() {
        addSubscription(Observable.concat(mMainPageDataManager.getServiceConfig(),
                mMainPageDataManager.openServices(),
                mMainPageDataManager.tryToCheckVersion())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MTSUtils.write("主页初始化失败：" + throwable.getMessage());
                        mMainPageView.OnCreateException(throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        mMainPageView.OnCreateFinished();
                    }
                }));
    }

    public void onResume() {
        addSubscription(mMainPageDataManager.CheckGertureLock()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean lock) {
                        mMainPageView.checkGertureLock(lock);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MTSUtils.write("手势密码检测失败：" + throwable.getMessage());
                    }
                }));
    }
}
