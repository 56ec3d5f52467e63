package com.elvetia.lib.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * FileLogger names its caller by stack depth as ART counts it (two VM frames on top); on the JVM a
 * thread's run() is one frame short and the lookup throws. Off a device the caller is left out.
 */
@Implements(FileLogger.class)
public class ShadowFileLogger {

    @Implementation
    protected static String callerLocation() {
        return "";
    }
}
