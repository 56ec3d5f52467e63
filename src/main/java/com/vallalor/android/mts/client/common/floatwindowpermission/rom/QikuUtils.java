package com.vallalor.android.mts.client.common.floatwindowpermission.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 360：打开悬浮窗设置页
 */
public class QikuUtils {

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RomIntents.start(context, intent);
    }
}
