/*
 * Wraps a network-availability check in an Observable that emits no items: it completes when
 * NetworkUtils reports an active network, and otherwise errors with UnAvaliableNetworkException,
 * which is routed through RXHttpExceptionWrapper, with the check run on the io scheduler.
 */
package com.vallalor.protocol.rx;

import android.content.Context;

import com.vallalor.mdm.device.data.connection.NetworkUtils;
import com.vallalor.protocol.UnAvaliableNetworkException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RXNetworkCheck {
    public static Observable<String> CheckNetwork(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> result) {
                // The check runs on each subscription, not when CheckNetwork is called.
                if (!NetworkUtils.isNetworkActive(context.getApplicationContext())) {
                    result.onError(new UnAvaliableNetworkException());
                } else {
                    result.onCompleted();
                }
            }
        }).onErrorResumeNext(new RXHttpExceptionWrapper())
                .subscribeOn(Schedulers.io());
    }
}
