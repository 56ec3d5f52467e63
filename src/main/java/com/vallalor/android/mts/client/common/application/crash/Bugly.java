/*
 * Sets up the crash-reporting library and reacts to crashes. init builds a reporting strategy and
 * registers crashHandleCallback. When a crash is handled, the callback adds the phone number,
 * writes the stack trace through MTSUtils and opens Activity_CrashResponse in a fresh task.
 * getProcessName lets only the main process, or one whose name can't be read, upload reports.
 */
package com.vallalor.android.mts.client.common.application.crash;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Bugly {


    Context context;

    public Bugly(Context c) {
        context = c;
    }


    /**
     * 初始化错误上报
     */
    public void init() {

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(
                context.getApplicationContext());

        strategy.setAppVersion("3.5.1_" + G.VERSION_BUILD);

        strategy.setCrashHandleCallback(crashHandleCallback);
        String packageName = context.getPackageName();
        String processName  = getProcessName(android.os.Process.myPid());
        // Upload is enabled when the process name equals the package name or is null (unreadable),
        // so secondary processes do not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setAppPackageName("com.vallalor.android.mts.client");

        String BuglyId = "YOUR_BUGLY_APP_ID";

        // When G.OSS_MTS_BUCKET differs from the compared bucket name, the second app id is used.
        if (!G.OSS_MTS_BUCKET.equals("ctsi-data")) {
            BuglyId = "YOUR_BUGLY_TEST_APP_ID";
        }


        CrashReport.setIsDevelopmentDevice(context,true);

        com.tencent.bugly.Bugly.init(context, BuglyId, true, strategy);

    }

    /**
     * 错误处理回调，写入exception 日志并打开错误页面
     */
    private CrashReport.CrashHandleCallback crashHandleCallback = new CrashReport.CrashHandleCallback() {

        @Override
        synchronized public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {


            // The library's default map may be null, so a new map is made before adding the phone
            // number; the returned map goes back to the crash reporter with the report.
            Map<String, String> map = super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);

            if (map == null) {
                map = new HashMap<String, String>();
            }

            map.put("phoneNumber", C.GetInstance().getPhoneNumber(context));

            MTSUtils.write(errorStack);

            startErrorActivity();

            return map;
        }
    };


    public void setUserId(String uid) {


        CrashReport.setUserId(uid);
    }

    private void startErrorActivity() {
        Intent i = new Intent(context, Activity_CrashResponse.class);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK drops
        // the existing task so the crash screen starts alone.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ((Application) context.getApplicationContext()).startActivity(i);
    }


    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // The cmdline file ends with a NUL byte; trim strips it because it removes characters
            // up to space, so "pkg\0" becomes "pkg".
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
