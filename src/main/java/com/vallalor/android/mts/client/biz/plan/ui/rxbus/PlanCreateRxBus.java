/*
 * Sends and receives plain string events on one fixed RxBus tag for plan creation. post puts a
 * given string, or an empty one, on that tag. listen wraps a BaseBusCallback in a CtsiAction,
 * calls register on it and returns it so the caller can unregister it later.
 */
package com.vallalor.android.mts.client.biz.plan.ui.rxbus;

import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class PlanCreateRxBus {

    private static final String TAG = "RXBUS_TAG_PLAN_CREATE";

    public static void post(String action) {
        RxBus.get().post(TAG, action);
    }

    public static void post() {
        RxBus.get().post(TAG, "");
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
    }
}
