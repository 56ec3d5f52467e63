/*
 * Encoder contract: a fixed frame size in 16-bit samples, per-frame encoding into bytes, and
 * release.
 */
package com.elvetia.lib.audio.codec;

public interface FrameEncoder {

    int getFrameSizeInShort();

    int encode(short[] buf, int offset, byte[] out);

    void close();
}
