package com.vallalor.android.mts.client.common.floatwindowpermission.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 华为：打开悬浮窗管理页，找不到时抛出异常由调用方提示
 */
public class HuaweiUtils {

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
