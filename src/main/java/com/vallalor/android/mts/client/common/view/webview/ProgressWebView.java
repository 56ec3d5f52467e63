/*
 * A WebView that draws a thin progress bar as a child view, keeps it at the top of the visible
 * area while scrolling, and applies a fixed set of settings when built. Its own chrome client and
 * view client pass page events to two optional host callbacks: title, alert, page start and
 * finish, link clicks and errors. The bar starts hidden. Its value is still updated from
 * onProgressChanged, but it shows only after the host calls setWebViewProgressVisible(true).
 */
package com.vallalor.android.mts.client.common.view.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.views.utils.UIUtils;

public class ProgressWebView extends WebView {

    /**
     * Added as a child in initProgressBar and moved in onScrollChanged. The chrome client writes
     * its progress.
     */
    private ProgressView mProgressView;
    private OnWebViewUrlLoadingCallBack mOnWebViewUrlLoadingCallBack;
    private OnWebViewCallBack mOnWebViewCallBack;

    public void setOnWebViewCallBack(OnWebViewCallBack onWebViewCallBack) {
        this.mOnWebViewCallBack = onWebViewCallBack;
    }

    public void setOnWebViewUrlLoadingCallBack(OnWebViewUrlLoadingCallBack onWebViewUrlLoadingCallBack) {
        this.mOnWebViewUrlLoadingCallBack = onWebViewUrlLoadingCallBack;
    }

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance gets the bar and the settings. The bar
     * is built before the clients are installed, because the chrome client writes into it.
     */
    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initProgressBar(context);
        initWebViewClient();
    }

    /**
     * 初始化进度条
     *
     * @param context Context
     */
    private void initProgressBar(Context context) {
        mProgressView = new ProgressView(getContext());
        // Full width and 3 dp high, converted to pixels by UIUtils.
        mProgressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.convertDip2Px(context, 3)));
        addView(mProgressView);

        setWebViewProgressVisible(false);
    }

    public void setWebViewProgressVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        mProgressView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void initWebViewClient() {
        WebSettings ws = getSettings();
        ws.setLoadWithOverviewMode(false);
        ws.setSaveFormData(true);
        ws.setBlockNetworkImage(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP content, such as images.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //启用JavaScript
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        //开启 Application Caches 功能
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The cap is 8 * 1024 * 1024 = 8,388,608 bytes.
        ws.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = CTSIApplication.get(getContext()).getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCachePath);

        // The parent of the files directory is the app's data directory, so this gives its
        // databases subfolder.
        ws.setDatabasePath(getContext().getFilesDir().getParentFile().getPath() + "/databases/");//设置数据库缓存路径

        ws.setAllowFileAccess(true);//设置可以访问文件
        if (Build.VERSION.SDK_INT >= 21) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //禁止长按弹出对话框
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so WebView does not start its own text
                // selection or menu.
                return true;
            }
        });
        //设置WebChromeClient
        setWebChromeClient(new ProgressWebChromeClient());
        //设置WebViewClient
        setWebViewClient(new ProgressWebViewClient());

        // Remote debugging is turned on only on API 19 and up, where the static method exists, and
        // only when the app is marked debuggable.
        if (Build.VERSION.SDK_INT >= 19
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //开启WebView调试
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }

    /**
     * 滚动时让进度条跟随到可见区域顶部
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The cast holds because WebView is an AbsoluteLayout, and its addView replaces plain
        // params with AbsoluteLayout.LayoutParams.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressView.getLayoutParams();
        // l and t are the current scroll offsets, so the bar follows the visible top-left corner.
        // For example, after scrolling 500 px down, lp.y becomes 500.
        lp.x = l;
        lp.y = t;
        mProgressView.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and goes straight to the bar, whether or not it is
            // visible.
            mProgressView.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (null != mOnWebViewCallBack) {
                mOnWebViewCallBack.onReceivedTitle(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (null != mOnWebViewCallBack) {
                mOnWebViewCallBack.onJsAlert(message);
            }
            // cancel() closes the script's alert without a native dialog, and returning true tells
            // WebView it was handled. The message goes only to the callback, if one is set.
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirm dialogs keep WebView's default handling.
            return super.onJsConfirm(view, url, message, result);
        }
    }

    private class ProgressWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (null != mOnWebViewCallBack) {
                mOnWebViewCallBack.onPageStart();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (null != mOnWebViewCallBack) {
                mOnWebViewCallBack.onPageFinished(url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (null != mOnWebViewCallBack) {
                mOnWebViewCallBack.shouldOverrideUrlLoading(url);
            }
            if (null != mOnWebViewUrlLoadingCallBack) {
                mOnWebViewUrlLoadingCallBack.shouldOverrideUrlLoading(url);
            }
            // Returning true stops WebView from loading a clicked URL by itself. The page changes
            // only if a callback loads it. Both callbacks get the URL: the general one first, then
            // the URL-loading one.
            return true;
        }

        /**
         * Both error overloads stop loading, clear the view and report the URL in the same way
         * for main-frame errors.
         */
        @RequiresApi(api = 21)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors for sub-resources such as images or scripts are ignored, so one broken asset
            // does not blank the page.
            if (!request.isForMainFrame()) {
                return;
            }
            view.stopLoading();
            // The page is blanked before the error is reported, so the host can show its own error
            // view over it.
            view.clearView();
            if (null != mOnWebViewCallBack) {
                mOnWebViewCallBack.onReceivedError(view, String.valueOf(request.getUrl()));
            }
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, final String description, final String failingUrl) {
            // This overload carries no frame information, so every error it receives stops and
            // clears the page.
            view.stopLoading();
            view.clearView();
            if (null != mOnWebViewCallBack) {
                mOnWebViewCallBack.onReceivedError(view, failingUrl);
            }
        }
    }

    /**
     * Kept apart from OnWebViewCallBack, so a host can listen only for link clicks.
     */
    public interface OnWebViewUrlLoadingCallBack {
        void shouldOverrideUrlLoading(String url);
    }

    /**
     * Every method must be implemented. Each one is called only while the host has set this
     * callback.
     */
    public interface OnWebViewCallBack {
        void onPageStart();

        void onReceivedError(WebView view, String failingUrl);

        void onPageFinished(String url);

        void shouldOverrideUrlLoading(String url);

        /**
         * 获取网页标题
         *
         * @param title 网页标题
         */
        void onReceivedTitle(String title);

        /**
         * 拦截Js的警告框
         */
        void onJsAlert(String message);
    }
}
