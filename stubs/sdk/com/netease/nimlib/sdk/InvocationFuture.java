// Stand-in for the Netease NIM SDK (not served): a request whose outcome goes to a callback.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
