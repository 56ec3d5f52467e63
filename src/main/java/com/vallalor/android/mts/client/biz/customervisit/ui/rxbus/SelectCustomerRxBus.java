/*
 * Carries a chosen CustomerInfo from a selection screen back to whoever called listen. The most
 * recent subscriber is kept in a static field, and post checks it. A post after that subscriber
 * has unregistered is dropped, and posting null with a subscriber present unregisters it instead
 * of delivering.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.rxbus;

import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class SelectCustomerRxBus {
    private static final String TAG = "RXBUS_TAG_SELECT_CUSTOMER";

    /**
     * Holds only the latest subscriber, so each listen call replaces the reference to any earlier
     * one.
     */
    static CtsiAction action;

    public static void post(CustomerInfo info) {
        // Once the latest subscriber has unregistered, later posts are ignored.
        if(action != null && !action.isRegister()){
            return;
        } else{
            // Posting null works as a cancel: the waiting subscriber is removed without its
            // callback running.
            if(action != null && info == null){
                action.unregister ();
            }else{
                RxBus.get().post(TAG,info);
            }
        }


    }

    public static BaseBusAction listen(BaseBusCallback<CustomerInfo> callBack){
        action = new CtsiAction(callBack);
        action.register();
        return action;
    }


    private static class CtsiAction<T> extends BaseBusAction<T> {

        public CtsiAction(BaseBusCallback<T> baseBusCallback) {
            super(baseBusCallback);
        }

        @Override
        @Subscribe(tags = { @Tag(TAG) })
        public void action(T t) {
            baseBusCallback.callback(t);
        }
    }

}
