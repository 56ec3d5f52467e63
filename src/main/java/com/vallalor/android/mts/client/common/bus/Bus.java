package com.vallalor.android.mts.client.common.bus;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

/**
 * 页面间传递对象：produce 发出，init 到 release 之间的订阅者在 onSubscribe 中收到。
 */
public abstract class Bus<T> {

    private static final String TAG = "RXBUS_TAG_COMMON_BUS";

    private Receiver receiver;

    public static void produce(Object object) {
        RxBus.get().post(TAG, object);
    }

    public void init() {
        if (receiver == null) {
            receiver = new Receiver();
            RxBus.get().register(receiver);
        }
    }

    public void release() {
        if (receiver != null) {
            RxBus.get().unregister(receiver);
            receiver = null;
        }
    }

    protected abstract void onSubscribe(T t);

    /**
     * RxBus only looks at the registered object's own methods, so the annotated method sits here.
     */
    public class Receiver {
        @SuppressWarnings("unchecked")
        @Subscribe(tags = {@Tag(TAG)})
        public void receive(Object object) {
            onSubscribe((T) object);
        }
    }
}
