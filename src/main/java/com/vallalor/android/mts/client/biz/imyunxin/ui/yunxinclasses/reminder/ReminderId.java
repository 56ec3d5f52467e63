/*
 * Integer codes that tag a reminder as invalid, session or contact.
 */
package com.vallalor.android.mts.client.biz.imyunxin.ui.yunxinclasses.reminder;

public class ReminderId {
	public static final int INVALID = -1;
	public static final int SESSION = 0;//会话
	public static final int CONTACT = 1;//联系人
}
