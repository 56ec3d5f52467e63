/*
 * Same pattern as SyncDataRxBus but with its own tag, so codes posted here, such as the 1 that
 * SyncDataService posts after a contacts sync, reach only listeners registered through this class.
 */
package com.vallalor.android.mts.client.biz.background.data;

import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

/**
 * <p>
 * 同步数据
 */
public class UpDataRxBus {

    private static final String TAG = "RXBUS_TAG_UPDATE_DATA";

    private static class CtsiAction<T> extends BaseBusAction<T> {

        public CtsiAction(BaseBusCallback<T> baseBusCallback) {
            super(baseBusCallback);
        }

        /**
         * Only posts made with this TAG reach the callback.
         */
        @Subscribe(tags = {
                @Tag(TAG)
        })
        @Override
        public void action(T s) {
            baseBusCallback.callback(s);
        }
    }

    public static void post(Integer code) {
        RxBus.get().post(TAG, code);
    }

    /**
     * The caller must keep the returned action to unregister it later; it stays subscribed until
     * then.
     */
    public static BaseBusAction listen(BaseBusCallback<Integer> callBack) {
        BaseBusAction action = new CtsiAction(callBack);
        action.register();
        return action;
    }
}
