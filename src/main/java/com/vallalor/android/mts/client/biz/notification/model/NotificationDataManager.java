/*
 * Works out how many notifications are still unread by subtracting the number of local read-status
 * records from the unread total that the notice list saved in preferences. For example, a stored
 * total of 5 with 2 local records gives 3.
 */
package com.vallalor.android.mts.client.biz.notification.model;

import android.content.Context;

import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.model.BaseDataManager;
import com.vallalor.android.mts.client.sqlite.SqliteException;

public class NotificationDataManager extends BaseDataManager{
	public NotificationDataManager(Context context) {
		super(context);
	}
	

	/**
	 * 获取未读数据
	 */
	public int getCountOfUnReadNotification(){
		int unreadNoticeNum = getPreference("PREFERENCE_NOTICE_UNREADNUM", 0);
		NoticeStatusImp noticeStatusImp = new NoticeStatusImp(context);
		int readNoticeNumLocal = 0;
		try {
			readNoticeNumLocal = noticeStatusImp.countOfNoticeStatus();
		} catch (SqliteException e) {
			e.printStackTrace();
		}
		// If the database query throws, the local count stays 0, so the stored total is returned
		// as is.
		return unreadNoticeNum - readNoticeNumLocal;
	}
}
