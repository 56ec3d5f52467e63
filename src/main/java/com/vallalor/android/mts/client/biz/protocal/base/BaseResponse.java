package com.vallalor.android.mts.client.biz.protocal.base;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import rx.functions.Func1;

/**
 * Envelope of every server reply: code 1 is success, 0 a server error with its message, 2 an
 * out-of-date protocol; response holds the payload.
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private long serverTime;
    private T response;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public long getServerTime() { return serverTime; }
    public T getResponse() { return response; }

    /** Parses a reply whose payload is of the given class. */
    @SuppressWarnings("unchecked")
    public static <T> BaseResponse<T> fromJson(String json, Class<T> tClass) {
        return (BaseResponse<T>) new Gson().fromJson(json,
                TypeToken.getParameterized(BaseResponse.class, tClass).getType());
    }

    /** Unwraps the payload, turning codes 0 and 2 into their exceptions. */
    public static <T> Func1<BaseResponse<T>, T> responseParser() {
        return new AbstractResponseFunciton<T, T>() {
            @Override
            public T convert(T t) {
                return t;
            }
        };
    }
}
