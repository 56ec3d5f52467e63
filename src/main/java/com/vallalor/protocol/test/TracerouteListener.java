/*
 * Callbacks from TracerouteTask for start, output lines, success, error, cancellation and a
 * missing executable.
 */
package com.vallalor.protocol.test;

public interface TracerouteListener {
    void prev();
    void progress(TracerouteTask task, String msg);
    void success(TracerouteTask task, String msg);
    void error(TracerouteTask task, String msg);
    void cancel(TracerouteTask task);
    void fileNotFound(TracerouteTask task, String url);
}
