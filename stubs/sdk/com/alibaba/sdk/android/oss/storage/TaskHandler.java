// Stands in for the old Alibaba OSS Android SDK (1.x/2.0 API): talks HTTP to the server stand-in's object store.
package com.alibaba.sdk.android.oss.storage;

/** Handle of a background upload. */
public class TaskHandler {
    volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
