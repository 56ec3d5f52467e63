/*
 * Broadcasts a list of Module entries for the home menu over RxBus under a private tag. listen
 * registers a subscriber that forwards each posted list to the given callback and hands the
 * subscriber back.
 */
package com.vallalor.android.mts.client.biz.mainpage.rxbus;

import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.util.List;

public class HomeMenuRxBus {

    private static final String TAG = "RXBUS_TAG_HOME_MENU";

    public static void post(List<Module> stateCode) {
        RxBus.get().post(TAG, stateCode);
    }

    public static BaseBusAction listen(BaseBusCallback<List<Module>> callBack){
        CtsiAction action=new CtsiAction<List<Module>>(callBack);
        action.register();
        return action;
    }

    /**
     * Annotated with the same tag as post, so lists posted here reach the callback passed to
     * listen.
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
