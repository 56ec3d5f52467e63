package com.vallalor.android.mts.client.common.bus;

import com.hwangjr.rxbus.RxBus;

/**
 * 事件总线订阅者：子类在 action 上用 @Subscribe 声明标签，收到的事件交给 baseBusCallback。
 */
public abstract class BaseBusAction<T> {

    protected BaseBusCallback<T> baseBusCallback;

    private boolean register = false;

    public BaseBusAction(BaseBusCallback<T> baseBusCallback) {
        this.baseBusCallback = baseBusCallback;
    }

    public abstract void action(T t);

    public void register() {
        if (!register) {
            RxBus.get().register(this);
            register = true;
        }
    }

    public void unregister() {
        if (register) {
            RxBus.get().unregister(this);
            register = false;
        }
    }

    public boolean isRegister() {
        return register;
    }
}
