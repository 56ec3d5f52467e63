/*
 * Sends integer pager codes through RxBus under a private tag. listen builds a subscriber for that
 * tag, registers it and returns it so callers hold the live subscription.
 */
package com.vallalor.android.mts.client.biz.mainpage.rxbus;

import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class PagerRxBus {

    private static final String TAG = "RXBUS_TAG_PAGER";

    /**
     * The tag is fixed, so each subscriber registered through listen receives every posted code.
     */
    public static void post(Integer stateCode) {
        RxBus.get().post(TAG, stateCode);
    }

    public static BaseBusAction listen(BaseBusCallback<Integer> callBack){
        CtsiAction action=new CtsiAction<Integer>(callBack);
        action.register();
        return action;
    }

    private static class CtsiAction<T> extends BaseBusAction<T> {
        public CtsiAction(BaseBusCallback<T> baseBusCallback) {
            super(baseBusCallback);
        }

        @Override
        @Subscribe(
                tags = {
                        @Tag(TAG)
                }
        )
        public void action(T s) {
            this.baseBusCallback.callback(s);
        }
    }
}
