/*
 * Passes string events for customer visits over a fixed RxBus tag, either at once or after a
 * delay. postDelay starts an RxJava timer that posts on the main thread when it fires, and the
 * timer's Subscription is kept in a static field shared by the whole class. A listener's
 * unregister cancels that pending post before the listener leaves the bus.
 */
package com.vallalor.android.mts.client.biz.plan.ui.rxbus;

import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VisitCustomerRxBus {

    private static final String TAG = "RXBUS_TAG_VISIT_CUSTOMER";

    /**
     * Holds only the latest delay timer, since each postDelay call replaces the reference.
     */
    private static Subscription mSubscription;

    public static void post(String action) {
        RxBus.get().post(TAG, action);
    }

    public static void post() {
        RxBus.get().post(TAG, "");
    }

    public static void postDelay(long interval) {
        postDelay(interval, "");
    }

    public static void postDelay(long interval, final String action) {
        // Observable.timer emits once after interval milliseconds; observeOn moves the post onto
        // the Android main thread.
        mSubscription = Observable.timer(interval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        post(action);
                    }
                });
    }

    public static BaseBusAction listen(BaseBusCallback<String> callBack) {
        CtsiAction action = new CtsiAction<>(callBack);
        action.register();
        return action;
    }

    private static class CtsiAction<T> extends BaseBusAction<T> {
        public CtsiAction(BaseBusCallback<T> callBack) {
            super(callBack);
        }

        @Override
        @Subscribe(
                tags = {
                        @Tag(TAG)
                }
        )
        public void action(T action) {
            baseBusCallback.callback(action);
        }

        // Also cancels a pending delayed post
        @Override
        public void unregister() {
            // Null until the first postDelay call; unsubscribing a timer that has already fired
            // does nothing.
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            RxBus.get().unregister(this);
        }
    }
}
