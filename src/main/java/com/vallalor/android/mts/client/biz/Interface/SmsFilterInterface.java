/*
 * Declares storage of SmsFilter entries keyed by phone number: list all, look up, replace, save or
 * update, count sent history, and remove by number.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.background.telephony.SmsFilter;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;

public interface SmsFilterInterface {
  public List<SmsFilter> getAllSmsFilter() throws SqliteException;
  public SmsFilter getSmsFilterByNumber(String number) throws SqliteException;
  public void replaceSmsFilter(SmsFilter filter) throws SqliteException;;
  public void saveOrUpdateSmsFilter(SmsFilter filter) throws SqliteException;
  public int getAllSentHistoryCount() throws SqliteException;
  public void removeHistoryNumber(String number) throws SqliteException;
}
