/*
 * Broadcasts a true/false end-of-inspection flag over RxBus under its own tag and hands it to
 * callbacks registered through listen. The primitive is boxed to Boolean on post, and the private
 * action forwards each tagged event straight to the wrapped callback.
 */
package com.vallalor.android.mts.client.biz.line.ui.rxbus;

import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class UpdateInspectStatusRxBus {

    /**
     * A tag string distinct from the other buses in this package keeps these events from reaching
     * their listeners.
     */
    private static final String TAG = "RXBUS_TAG_UPDATE_INSPECT_STATUS";

    public static void post(boolean isEndInspect) {
        RxBus.get().post(TAG, isEndInspect);
    }

    public static BaseBusAction listen(BaseBusCallback<Boolean> callBack) {
        CtsiAction action = new CtsiAction<>(callBack);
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
            baseBusCallback.callback(s);
        }
    }
}
