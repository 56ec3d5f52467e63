package com.vallalor.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Sets up a WebView for the app's pages: JavaScript on, links to the same host kept inside, load progress shown
 * in the progress bar, and Java objects exposed to the page's scripts.
 */
public class CtsiBaseWebViewManager {
    /** Name under which the object given to init is visible to the page's scripts. */
    public static final String JS_OBJECT_NAME = "ctsi";

    private final Activity activity;
    private final WebView webView;
    private final ProgressBar progressBar;

    public CtsiBaseWebViewManager(Activity activity, WebView webView, ProgressBar progressBar) {
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void init(Object jsObject) throws CtsiWevViewException {
        try {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDefaultTextEncodingName("UTF-8");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Uri target = Uri.parse(url);
                    String host = target.getHost();
                    String current = view.getUrl();
                    String currentHost = current == null ? null : Uri.parse(current).getHost();
                    if (host == null ? currentHost == null : host.equalsIgnoreCase(currentHost)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, target));
                        } catch (ActivityNotFoundException e) {
                            // no app can open this link; stay on the current page
                        }
                    }
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    activity.setTitle(title);
                }
            });
            if (jsObject != null) {
                webView.addJavascriptInterface(jsObject, JS_OBJECT_NAME);
            }
        } catch (RuntimeException e) {
            throw new CtsiWevViewException("WebView setup failed", e);
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(String name, Object object) throws CtsiWevViewException {
        try {
            webView.addJavascriptInterface(object, name);
        } catch (RuntimeException e) {
            throw new CtsiWevViewException("addJavascriptInterface failed: " + name, e);
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
