/*
 * Caps an unread count for display at 99, so 150 unread shows as 99.
 */
package com.vallalor.android.mts.client.biz.imyunxin.ui.yunxinclasses.reminder;

public class ReminderSettings {
	public static final int MAX_UNREAD_SHOW_NUMBER = 99;

	public static int unreadMessageShowRule(int unread_sum) {
		return Math.min(MAX_UNREAD_SHOW_NUMBER, unread_sum);
	}
}
