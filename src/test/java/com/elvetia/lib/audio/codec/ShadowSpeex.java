package com.elvetia.lib.audio.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * Plain stand-in for the Speex codec of the native library libelvetia_auth, which does not load off
 * a device: nothing is loaded, frames are 160 samples, and a frame "encodes" to the high byte of each
 * sample (no real Speex).
 */
@Implements(Speex.class)
public class ShadowSpeex {

    @Implementation
    protected void __constructor__(Map<String, Object> params) {
    }

    @Implementation
    protected int getFrameSizeInShort() {
        return 160;
    }

    @Implementation
    protected int encode(short[] lin, int offset, byte[] encoded) {
        int n = Math.min(lin.length, encoded.length);
        for (int i = 0; i < n; i++) encoded[i] = (byte) (lin[i] >> 8);
        return n;
    }

    @Implementation
    protected void close() {
    }
}
