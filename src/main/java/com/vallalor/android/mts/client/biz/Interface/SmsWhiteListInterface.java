/*
 * Declares white-list storage of WhiteNumber entries: list, count, look up by number string,
 * replace, save or update, and remove.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.background.telephony.WhiteNumber;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;

public interface SmsWhiteListInterface {
  public List<WhiteNumber> getAllWhiteNumber() throws SqliteException;
  public int getAllWhiteNumberCount() throws SqliteException;
  public WhiteNumber getWhiteNumber(String number) throws SqliteException;
  /**
   * Removal takes the number string, while replace and save take the whole WhiteNumber.
   */
  public void replaceWhiteNumber(WhiteNumber number) throws SqliteException;
  public void saveOrUpdateWhiteNumber(WhiteNumber number) throws SqliteException;
  public void removeWhiteNumber(String number) throws SqliteException;
}
