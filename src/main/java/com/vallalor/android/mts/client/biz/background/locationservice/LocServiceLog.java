/*
 * Overrides the BaseLogUtils hooks to supply the log path from G.INSTANCE_LOGSERVICE_LOG_PATH and
 * the logger name "lslog", and exposes one shared, lazily created instance.
 */
package com.vallalor.android.mts.client.biz.background.locationservice;

import com.vallalor.android.mts.client.global.G;
import com.vallalor.logs.BaseLogUtils;

public class LocServiceLog extends BaseLogUtils {

    private static LocServiceLog log;

    /**
     * Synchronized, so two threads making the first call at the same moment still create only one
     * instance.
     */
    public static synchronized LocServiceLog log() {

        if (log == null) {
            log = new LocServiceLog();
        }

        return log;
    }

    @Override
    protected String getLogPath() {
        return G.INSTANCE_LOGSERVICE_LOG_PATH;
    }

    @Override
    protected String LoggerName() {
        return "lslog";
    }
}
