/*
 * Declares storage for attendance records: read all, save a list, and record sign-in or sign-out
 * details against a record id.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.entity.biz.Attendance;
import com.vallalor.android.mts.client.entity.biz.SignInfo;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;

public interface AttendanceInterface {
  public List<Attendance> getAttendances() throws SqliteException;
  public void saveAttendances(List<Attendance> datas) throws SqliteException;
  /**
   * Both update methods take the record id and a SignInfo; database failures surface as
   * SqliteException.
   */
  public void updateSignIn(String id, SignInfo info) throws SqliteException;
  public void updateSignOut(String id, SignInfo info) throws SqliteException;
}
