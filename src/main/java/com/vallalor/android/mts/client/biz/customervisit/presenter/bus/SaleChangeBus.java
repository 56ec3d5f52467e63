/*
 * Sends string messages over RxBus under one fixed tag and lets callers subscribe to them. post
 * sends under that tag; listen wraps a callback in a private subscriber that forwards each value
 * it receives, registers it before returning, and hands it back to the caller.
 */
package com.vallalor.android.mts.client.biz.customervisit.presenter.bus;

import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class SaleChangeBus {
    private static final String TAG = "RXBUS_TAG_SALS";

    public static void post(String message){
        RxBus.get().post(TAG,message);
    }

    public static BaseBusAction listen(BaseBusCallback<String> callBack){
        BaseBusAction action=new CtsiAction<String>(callBack);
        // Registering here means the returned action already receives posts, so callers must not
        // expect to register it themselves.
        action.register();
        return action;
    }

    private static class CtsiAction<T> extends BaseBusAction<T>{

        public CtsiAction(BaseBusCallback<T> baseBusCallback) {
            super(baseBusCallback);
        }

        @Override
        @Subscribe(tags = {
                @Tag(TAG)
        })
        public void action(T value){
            // Forwards the value unchanged to the callback passed to listen.
            baseBusCallback.callback(value);
        }
    }
}
