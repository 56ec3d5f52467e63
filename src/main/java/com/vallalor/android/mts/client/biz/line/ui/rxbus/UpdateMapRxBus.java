/*
 * Carries a CheckPoint over RxBus under a tag different from CheckPointRxBus, so a point posted
 * here is not delivered to that class's listeners even though the payload type is the same. listen
 * registers a private action whose tagged method passes each event to the caller's callback, and
 * returns that action for the caller to keep.
 */
package com.vallalor.android.mts.client.biz.line.ui.rxbus;

import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class UpdateMapRxBus {

    private static final String TAG = "RXBUS_TAG_CHECK_POINT_MAP";

    public static void post(CheckPoint checkPoint) {
        RxBus.get().post(TAG, checkPoint);
    }

    public static BaseBusAction listen(BaseBusCallback<CheckPoint> callBack) {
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
