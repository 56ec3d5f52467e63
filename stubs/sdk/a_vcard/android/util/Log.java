// Stand-in for a_vcard (not served): its copy of android.util.Log.
package a_vcard.android.util;

public class Log {
    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
