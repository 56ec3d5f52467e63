/*
 * Application subclass whose onCreate only delegates to CTSIApplication and adds nothing of its
 * own.
 */
package com.vallalor.android.mts.client.ztest.leakcanary;

import com.vallalor.android.mts.client.common.application.CTSIApplication;

public class LeakCanaryApplication extends CTSIApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
