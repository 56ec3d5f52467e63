package com.vallalor.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shares text through the system share sheet.
 */
public class ShareUtil {

    /**
     * Shares a notice's text (title, time, content and attachment links).
     */
    public static void noticeShareSuccess(Activity activity, String content, Context context) {
        send(activity, "分享通知", content);
    }

    /**
     * Shares an invitation: title, content and the link. The icon is not used by the share sheet.
     */
    public static void share(Activity activity, String title, String content, int iconRes, String targetUrl) {
        send(activity, title, title + "\n" + content + "\n" + targetUrl);
    }

    private static void send(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
