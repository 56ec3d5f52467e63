/*
 * Provides one shared logger, created on first use, whose files go under ctsi/logs/loc on external
 * storage and whose name is "loc".
 */
package com.vallalor.android.utils;

import android.os.Environment;

import com.vallalor.logs.BaseLogUtils;

public class CtsiLog extends BaseLogUtils {

    private static CtsiLog log;

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static CtsiLog log() {
        if (log == null)
            log = new CtsiLog();
        return log;
    }

    @Override
    protected String getLogPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ctsi/logs/loc/";
    }

    @Override
    protected String LoggerName() {
        return "loc";
    }
}
