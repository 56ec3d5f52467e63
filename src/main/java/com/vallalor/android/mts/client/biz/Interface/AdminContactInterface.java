/*
 * Declares saving admin contacts as a string-to-string map with a sort value, and reading a map
 * back by sort time.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.Map;

public interface AdminContactInterface {
  public void saveAdminContacts(Map<String, String> datas ,long sort) throws SqliteException;
  public Map<String, String> getAdminContactsBySortTime()throws SqliteException;
}
