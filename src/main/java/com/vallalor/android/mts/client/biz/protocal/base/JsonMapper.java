/*
 * Func1 that turns a response string into T through convert and wraps any Throwable in
 * ResponseFormatException carrying the raw string.
 */
package com.vallalor.android.mts.client.biz.protocal.base;

import rx.functions.Func1;

public abstract class JsonMapper<T> implements Func1<String, T> {
    @Override
    public T call(String s) {
        try {
            return convert(s);
        } catch (Throwable throwable) {
            // The original cause is not kept.
            throw new ResponseFormatException(s);
        }
    }

    public abstract T convert(String s);
}
