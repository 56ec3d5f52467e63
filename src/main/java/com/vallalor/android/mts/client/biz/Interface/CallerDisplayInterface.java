/*
 * Declares caller-display storage: lookup by id or phone number, listing all entries, bulk save
 * and single insert, each reporting database errors as SqliteException.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplay;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public interface CallerDisplayInterface {
  public CallerDisplay queryCallerByID(String id) throws SqliteException;
  public List<CallerDisplay> getAllCallers() throws SqliteException;
  /**
   * Bulk save requires an ArrayList, while single insert takes one CallerDisplay.
   */
  public void saveCallers(ArrayList<CallerDisplay> datas) throws SqliteException;
  public void insertCaller(CallerDisplay data) throws SqliteException;
  public CallerDisplay queryCallerByNumber(String number) throws SqliteException;
}
