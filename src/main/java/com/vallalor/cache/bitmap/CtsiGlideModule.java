/*
 * Sets Glide's global defaults. Bitmaps decode as RGB_565, the disk cache lives in the app's
 * internal cache directory with a 30 MiB cap, and the memory cache gets an eighth of the heap
 * limit.
 */
package com.vallalor.cache.bitmap;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class CtsiGlideModule implements  GlideModule{
    private static int CACHESIZE_DEFAULT = 30*1024*1024; // 磁盘缓存 30M
    public CtsiGlideModule() {
        super();
        // The size is computed once per module instance; for example, a heap limit of 268435456
        // bytes gives 33554432 bytes.
        memorySize = (int) Runtime.getRuntime().maxMemory() / 8;
    }
    private int memorySize;

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel; a subclass can
     * override this method to return ARGB_8888.
     */
    protected DecodeFormat getDecodeFormat() {
        // 使用RGB_565模式，特殊情况也可以设置ARGB_8888的模式
        return DecodeFormat.PREFER_RGB_565;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(getDecodeFormat());
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, CACHESIZE_DEFAULT));
        builder.setMemoryCache(new LruResourceCache(memorySize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
