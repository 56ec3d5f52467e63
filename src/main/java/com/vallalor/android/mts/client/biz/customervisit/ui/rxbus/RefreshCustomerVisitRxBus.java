/*
 * Wraps an RxBus tag for "refresh the customer visit list" signals. Senders post a visit id, or an
 * empty string when no id is given, and listen wraps a String callback in a subscriber that it
 * registers immediately and returns so the caller can unregister it.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.rxbus;

import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class RefreshCustomerVisitRxBus {
    private static final String TAG = "RXBUS_TAG_REFRESH_CUSTOMERVISIT_LIST";

    public static void post(String visitId) {
        RxBus.get().post(TAG,visitId);
    }

    public static void post() {
        // Sends an empty string rather than null, so listeners always receive a String.
        RxBus.get().post(TAG,"");
    }

    public static BaseBusAction listen(BaseBusCallback<String> callBack){
        CtsiAction action = new CtsiAction(callBack);
        action.register();
        return action;
    }


    private static class CtsiAction<T> extends BaseBusAction<T> {

        public CtsiAction(BaseBusCallback<T> baseBusCallback) {
            super(baseBusCallback);
        }

        /**
         * RxBus delivers every post on TAG to this method, which forwards the payload to the
         * wrapped callback.
         */
        @Override
        @Subscribe(tags = { @Tag(TAG) })
        public void action(T t) {
            baseBusCallback.callback(t);
        }
    }

}
