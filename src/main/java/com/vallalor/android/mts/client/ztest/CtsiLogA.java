/*
 * Logger built on BaseLogUtils that writes under the "a/" folder of external storage with the
 * logger name "a". A single instance is created lazily.
 */
package com.vallalor.android.mts.client.ztest;

import android.os.Environment;

import com.vallalor.logs.BaseLogUtils;

class CtsiLogA extends BaseLogUtils
{
    public static  final String INSTANCE_LOG_PATH_A =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/a/";

    @Override
    protected String getLogPath() {
        return  INSTANCE_LOG_PATH_A;
    }

    private static CtsiLogA log;

    private CtsiLogA() {
        super();
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public synchronized static CtsiLogA getLog() {
        if (log == null) {
            log = new CtsiLogA();
        }
        return log;
    }

    @Override
    protected String LoggerName() {
        return "a";
    }
}
