/*
 * Declares calendar reminder storage. It adds, updates, deletes and fetches Remind entries, lists
 * them by date, and finds which days in a month or date range have reminders.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.schedule.Remind;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;

public interface ScheduleInterface {
  /**
   * There are two UpdateRemind overloads: this one takes no date or time, while the one further
   * down also takes remindDate and remindTime.
   */
  public void UpdateRemind(int id, String title, String content, String remindtype, boolean vibrate, boolean ring) throws SqliteException;
  public List<Remind> getRemindsByDate(int year, int month, int day) throws SqliteException;  
  public void addRemind(String remindDate, String remindTime, String reminderContent, String remindtype, boolean vibrate, boolean ring) throws SqliteException;
  public void deleteRemindById(String id) throws SqliteException;
  /**
   * The scheduled-day methods return day numbers as Integer for a given year and month. p_max_day
   * and the trailing int are passed as the caller supplies them.
   */
  public List<Integer> getScheduledDayBy(int year, int month, int p_max_day, int i) throws SqliteException;
  public Remind getRemindById(String id) throws SqliteException;
  /**
   * This variant takes its start and end dates as strings and also returns strings.
   */
  public List<String> getScheduledDay(String startDate,String endDate) throws SqliteException;
  /**
   * The table to examine is passed by name.
   */
  public int getMaxId(String tableName) throws SqliteException;
  public void UpdateRemind(int id,String remindDate,String remindTime, String reminderContent, String remindtype, boolean vibrate, boolean ring)throws SqliteException;
  public Remind getCurrentRemind() throws SqliteException;
  public List<Integer> getScheduledDayAfterDay(int year, int month, int p_max_day, int day, int i) throws SqliteException;;
  public List<Integer> getScheduledDayBeforeDay(int year, int month, int p_max_day, int day, int i) throws SqliteException;
}
