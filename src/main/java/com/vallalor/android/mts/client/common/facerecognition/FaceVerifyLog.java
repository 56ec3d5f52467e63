/*
 * Keeps one lazily created logger that writes through BaseLogUtils to
 * G.INSTANCE_FACEVERIFY_LOG_PATH under the name faceLog.
 */
package com.vallalor.android.mts.client.common.facerecognition;

import com.vallalor.android.mts.client.global.G;
import com.vallalor.logs.BaseLogUtils;

public class FaceVerifyLog extends BaseLogUtils {

    private static FaceVerifyLog log = null;

    /**
     * Synchronized so two threads asking at the same moment cannot create two loggers.
     */
    public static synchronized FaceVerifyLog log() {

        if (log == null) {
            log = new FaceVerifyLog();
        }

        return log;
    }

    @Override
    protected String getLogPath() {
        return G.INSTANCE_FACEVERIFY_LOG_PATH;
    }

    @Override
    protected String LoggerName() {
        return "faceLog";
    }
}
