/*
 * Publishes bottom-bar state codes on the shared RxBus under one private tag and lets callers
 * subscribe to them. listen wraps the callback in a subscriber, registers it at once and returns
 * it.
 */
package com.vallalor.android.mts.client.biz.mainpage.rxbus;

import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class BottomStateRxBus {

    private static final String TAG = "RXBUS_TAG_BOTTOMBAR_STATE_CODE";

    public static void post(Integer stateCode) {
        RxBus.get().post(TAG, stateCode);
    }

    public static BaseBusAction listen(BaseBusCallback<Integer> callBack){
        CtsiAction action=new CtsiAction<Integer>(callBack);
        action.register();
        return action;
    }

    /**
     * The subscribe tag must equal the one post uses, or this subscriber receives nothing posted
     * by this class.
     */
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
