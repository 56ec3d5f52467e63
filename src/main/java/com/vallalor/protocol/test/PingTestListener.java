/*
 * Callbacks from PingTestTask for start, each output line, the final result and cancellation.
 */
package com.vallalor.protocol.test;

public interface PingTestListener {
    void prev();
    void cancel(PingTestTask task);
    void progress(PingTestTask task, String msg);
    void onResult(PingTestTask task, PingTestTaskResult result);
}
