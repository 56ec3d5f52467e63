/*
 * Holds the notice-type list from a server reply; the getter hands back the stored list itself, or
 * null if it was never set.
 */
package com.vallalor.android.mts.client.biz.notification.model.bean;

import java.util.ArrayList;

public class NoticeTypeResponse {
	private ArrayList<NoticeType> noticeTypeList;

	public ArrayList<NoticeType> getNoticeTypeList() {
		return noticeTypeList;
	}

	public void setNoticeTypeList(ArrayList<NoticeType> noticeTypeList) {
		this.noticeTypeList = noticeTypeList;
	}
}
