/*
 * Carries login state as a Boolean over RxBus under its own tag. post sends a value, and listen
 * registers a subscriber that passes each value to the callback and returns that subscriber.
 */
package com.vallalor.android.mts.client.biz.mainpage.rxbus;

import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class LoginStateRxBus {

    private static final String TAG = "RXBUS_TAG_LOGIN_STATE";

    public static void post(Boolean stateCode) {
        RxBus.get().post(TAG, stateCode);
    }

    /**
     * Registration happens before the action is returned, so values posted after this call reach
     * the callback.
     */
    public static BaseBusAction listen(BaseBusCallback<Boolean> callBack){
        CtsiAction action=new CtsiAction<Boolean>(callBack);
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
