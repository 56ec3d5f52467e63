package com.vallalor.android.mts.client.common.mvp.view;

/**
 * presenter 回调视图的公共部分：请求开始与失败
 */
public interface OnMvpView {
    void onPreExecute();

    void onFailed(String msg);
}
