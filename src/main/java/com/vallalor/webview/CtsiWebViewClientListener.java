package com.vallalor.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a web screen.
 */
public interface CtsiWebViewClientListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedTitle(WebView view, String title);

    boolean shouldOverrideUrlLoading(WebView view, String url);
}
