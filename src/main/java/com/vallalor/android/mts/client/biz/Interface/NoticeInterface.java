/*
 * Declares notice storage: bulk save, list, marking a notice read by id with an int flag, and the
 * minimum and maximum stored time as long values.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;

public interface NoticeInterface {
  public void saveNotices(List<Notice> datas) throws SqliteException;
  public List<Notice> getNotices() throws SqliteException;
  public void updateNoticeReadStatus(String id, int isReaded) throws SqliteException;
  public long getMinTime() throws SqliteException;
  public long getMaxTime() throws SqliteException;;
}
