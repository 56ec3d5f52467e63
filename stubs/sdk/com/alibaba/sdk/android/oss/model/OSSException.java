// Stands in for the old Alibaba OSS Android SDK (1.x/2.0 API): talks HTTP to the server stand-in's object store.
package com.alibaba.sdk.android.oss.model;

/** A failed request: the server's message, or the local exception that stopped it. */
public class OSSException extends Exception {
    private final Exception localException;

    public OSSException(String message, Exception localException) {
        super(message, localException);
        this.localException = localException;
    }

    public Exception getLocalException() {
        return localException;
    }
}
