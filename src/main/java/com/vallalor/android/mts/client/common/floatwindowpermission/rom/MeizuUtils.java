package com.vallalor.android.mts.client.common.floatwindowpermission.rom;

import android.content.Context;
import android.content.Intent;

/**
 * 魅族：打开应用安全权限页
 */
public class MeizuUtils {

    public static void applyPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RomIntents.start(context, intent);
    }
}
