package com.vallalor.views.utils;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Click helpers that drop repeated taps.
 */
public class ViewUtils {
    /**
     * Taps closer together than this count as one.
     */
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * Sends the first click of each second to listener (which may be null) and ignores the rest.
     * Unsubscribing the result stops the clicks.
     */
    public static Subscription clicks(final View view, final View.OnClickListener listener) {
        return RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * True when the previous call was less than CLICK_INTERVAL ago.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
