package com.vallalor.android.mts.client.common.location.infra;

import android.content.Context;
import android.os.Handler;

/**
 * 共享的主线程 Handler
 */
public final class Handlers {

    private static Handler sharedHandler;

    public static synchronized Handler sharedHandler(Context context) {
        if (sharedHandler == null) {
            sharedHandler = new Handler(context.getMainLooper());
        }
        return sharedHandler;
    }
}
