// Stand-in for the Senter ID-card reader SDK (not served).
package cn.com.senter.helper;

import android.content.Context;

// Its settings store; a missing value reads as "".
public class ShareReferenceSaver {
    private static final String FILE = "senter_settings";

    public static String getData(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveData(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
