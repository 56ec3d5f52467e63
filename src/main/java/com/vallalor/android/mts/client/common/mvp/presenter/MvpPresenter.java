package com.vallalor.android.mts.client.common.mvp.presenter;

import com.vallalor.android.mts.client.common.mvp.view.MvpView;

/**
 * presenter 随视图的创建与销毁附着、分离
 */
public interface MvpPresenter {
    void attachView(MvpView view);

    void detachView();
}
