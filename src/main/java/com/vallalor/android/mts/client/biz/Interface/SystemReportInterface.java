/*
 * Declares storage of SystemReport records: record one, fetch by id, create a new one from a total
 * time and get back an int, update a start time, and find an index by id.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.mainpage.reports.SystemReport;
import com.vallalor.android.mts.client.sqlite.SqliteException;

public interface SystemReportInterface {
  public void recordSystemReport(SystemReport report) throws SqliteException;
  public SystemReport getSystemReportById(String id) throws SqliteException;
  public int newSystemReport(long totalTime) throws SqliteException;
  public void updateSystemReport(String id, long startTime) throws SqliteException;
  public int getIndexById(String id) throws SqliteException;
}
