/*
 * Broadcast receiver whose onReceive ignores the context and intent it is given, so a delivered
 * broadcast has no effect here.
 */
package com.vallalor.android.mts.client.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 守护进程
 */
public class GuardReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
