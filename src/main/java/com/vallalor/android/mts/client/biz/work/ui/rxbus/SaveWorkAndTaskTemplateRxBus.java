/*
 * Carries string messages over RxBus under one fixed tag. post sends a message, and the
 * no-argument form sends an empty string. listen wraps a callback in a subscriber, registers it,
 * and returns it to the caller as the registered handle.
 */
package com.vallalor.android.mts.client.biz.work.ui.rxbus;

import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class SaveWorkAndTaskTemplateRxBus {

    private static final String TAG = "RXBUS_TAG_SAVE_UNFINSH_WORK";

    public static void post(String msg){
       RxBus.get().post(TAG,msg);
    }

    public static void post(){
        RxBus.get().post(TAG,"");
    }
    public static BaseBusAction listen(BaseBusCallback<String> callBack){
        CtsiAction ctsiAction = new CtsiAction(callBack);
        ctsiAction.register();
        return ctsiAction;
    }


    private static class CtsiAction<T> extends BaseBusAction<T> {


        public CtsiAction(BaseBusCallback<T> baseBusCallback) {
            super(baseBusCallback);
        }

        /**
         * Only events posted under TAG reach this method, which passes the payload straight to the
         * callback.
         */
        @Subscribe(tags = {
                @Tag(TAG)
        })
        @Override
        public void action(T s) {
            baseBusCallback.callback(s);
        }
    }

}
