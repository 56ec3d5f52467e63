package com.vallalor.android.mts.client.common.floatwindowpermission.rom;

import android.content.Context;
import android.content.Intent;

/**
 * 小米：打开应用权限编辑页
 */
public class MiuiUtils {

    public static void applyMiuiPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RomIntents.start(context, intent);
    }
}
