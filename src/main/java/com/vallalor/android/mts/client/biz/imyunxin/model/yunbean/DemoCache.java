package com.vallalor.android.mts.client.biz.imyunxin.model.yunbean;

import android.content.Context;

/** Holds the application context for the messaging module; set once when the application starts. */
public class DemoCache {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }
}
