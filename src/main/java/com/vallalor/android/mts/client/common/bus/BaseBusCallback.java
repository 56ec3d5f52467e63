package com.vallalor.android.mts.client.common.bus;

/**
 * 事件总线回调
 */
public interface BaseBusCallback<T> {
    void callback(T t);
}
