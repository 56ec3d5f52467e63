/*
 * Contract for a startable, closable source that fills a caller's byte buffer with audio.
 */
package com.elvetia.lib.audio;

import java.io.IOException;

public interface AudioSource {

    /**
     * stop thread
     */
    void close() throws IOException;

    void start() throws Exception;

    int read(final byte[] buffer) throws IOException;

}
