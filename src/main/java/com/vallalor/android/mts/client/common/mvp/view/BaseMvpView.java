package com.vallalor.android.mts.client.common.mvp.view;

/**
 * presenter 回调视图：处理结束
 */
public interface BaseMvpView {
    void onComplete();
}
