package com.vallalor.android.mts.client.common.activity.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 页面脚本可调用的通用对象。
 */
public class CtsiJsObject {

    private Activity mActivity;

    public CtsiJsObject(Activity activity) {
        mActivity = activity;
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void close() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
