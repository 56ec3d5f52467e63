/*
 * Starts push-to-talk calls through the QChatIntent actions: a single PTTAble number goes out as a
 * tel: URI with ACTION_CALL_DIRECT, while a list is joined into one tel: URI for
 * ACTION_CALL_ADHOC.
 */
package com.vallalor.android.mts.client.util.ptt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public class PTTUtils {

	public static void call(Activity activity, PTTAble number) {
		Intent intent = new Intent(QChatIntent.ACTION_CALL_DIRECT);
		Uri uri = Uri.fromParts("tel", number.number(), null);
		intent.setData(uri);
		activity.startActivity(intent);
	}

	public static void call(Activity activity, List<? extends PTTAble> numbers) {
		StringBuilder builder = new StringBuilder();
		for (PTTAble n : numbers) {
			builder.append(n.number());
			// Each number gets the fixed domain suffix plus a comma, so numbers a and b build
			// a+suffix, a comma, then b+suffix, and a trailing comma.
			builder.append("@ptt.189.cn,");
		}
		// Drops that trailing comma; an empty list leaves the builder empty, skips this step, and
		// still sends the ADHOC intent with an empty number.
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		Uri uri = Uri.fromParts("tel", builder.toString(), null);
		Intent intent = new Intent(QChatIntent.ACTION_CALL_ADHOC, uri);
		activity.startActivity(intent);
	}

}
