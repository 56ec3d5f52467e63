/*
 * Speex frame encoder whose work is done in native code. The constructor loads the elvetia_auth
 * library, reads speex.quality from params and calls native_init. Frame size, encoding and release
 * are all native methods. Construction throws an exception carrying error 2004 if the library
 * fails to load or if init returns nonzero.
 */
package com.elvetia.lib.audio.codec;

import com.elvetia.lib.util.FileLogger;
import com.elvetia.lib.util.ResultHelper;

import java.util.Map;

public class Speex implements FrameEncoder {

    public Speex(Map<String, Object> params) throws Exception {
        int quality = 8;

        try {
            System.loadLibrary("elvetia_auth");
        } catch (Throwable error) {
            error.printStackTrace();
            FileLogger.logError(" loadLibrary failed: " + error.getMessage());
            throw new Exception(
                ResultHelper.formatErrorMessage(2004, "Speex动态库加载失败"));
        }

        quality = ResultHelper.getIntOrDefault(params, "speex.quality", 8);

        // Quality outside 1 to 10 falls back to 8, so 0 or 11 both become 8.
        if (quality < 1 || quality > 10)
            quality = 8;
        if (this.native_init(quality) != 0) {
            throw new Exception(
                    ResultHelper.formatErrorMessage(2004, "Speex初始化失败"));
        }

    }

    private native int native_init(int quality);

    @Override
    public native int getFrameSizeInShort();

    @Override
    public native int encode(short[] lin, int offset, byte[] encoded);
    @Override
    public native void close();

}
