package com.vallalor.android.mts.client.common.mvp.presenter;

import com.vallalor.android.mts.client.common.mvp.view.MvpView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * presenter 基类：收集请求的订阅，视图分离时全部取消。
 */
public class MvpBasePresenter implements MvpPresenter {

    private MvpView mvpView;
    private CompositeSubscription mCompositeSubscription;

    @Override
    public void attachView(MvpView view) {
        this.mvpView = view;
    }

    @Override
    public void detachView() {
        this.mvpView = null;
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }

    protected void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }
}
