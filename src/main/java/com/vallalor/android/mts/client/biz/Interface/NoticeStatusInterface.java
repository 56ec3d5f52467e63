/*
 * Declares a store of notice status entries. A new entry is saved by id; entries can be read as
 * NoticeReq objects or bare ids, counted, marked uploaded and removed.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.entity.biz.NoticeReq;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;

public interface NoticeStatusInterface {
  public List<NoticeReq> getNoticeStatus() throws SqliteException;
  public void saveNewNoticeStatus(String id) throws SqliteException;
  public void uploadedNoticeStatus(List<NoticeReq> datas) throws SqliteException;
  public void removeNoticeStatus() throws SqliteException;
  public List<String> getNoticeStatusIds() throws SqliteException;
  public int countOfNoticeStatus() throws SqliteException;
}
