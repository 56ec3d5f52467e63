/*
 * Declares storage for LeaveLog records by string id, plus a bulk insert (listInert) and deletion
 * over a time range.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.entity.biz.LeaveLog;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;

public interface LeaveInterface {
   public void insert(LeaveLog data) throws SqliteException;
   public void listInert(List<LeaveLog> datas) throws SqliteException;
   public void delete(String id) throws SqliteException;
   public void update(LeaveLog data) throws SqliteException;
   public LeaveLog query(String id) throws SqliteException;
   /**
    * start and end are long values that bound the records to delete.
    */
   public void deleteDependTimes(long start, long end) throws SqliteException;
   /**
    * query and getLeaveLog share the same signature, both taking an id and returning a LeaveLog.
    */
   public LeaveLog getLeaveLog(String id) throws SqliteException;
   public List<LeaveLog> getAllLeaveLogs() throws SqliteException;
}
