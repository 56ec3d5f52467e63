/*
 * Wraps RxBus under one tag: post sends an Integer code, and listen registers a CtsiAction that
 * hands each code posted on that tag to the given callback.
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
 *
 */
public class SyncDataRxBus {

    private static final String TAG = "RXBUS_TAG_SYNC_DATA";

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
     * The returned action stays registered until the caller unregisters it, as SyncDataService
     * does in onDestroy.
     */
    public static BaseBusAction listen(BaseBusCallback<Integer> callBack) {
        BaseBusAction action = new CtsiAction(callBack);
        action.register();
        return action;
    }
}
