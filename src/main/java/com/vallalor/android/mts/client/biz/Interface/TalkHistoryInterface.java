/*
 * Declares talk history storage. Contacts are saved singly or in bulk as ContactInfo but read back
 * as TalkHistory_Base items, and a JSON string can be fetched per id.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.protocal.entity.talk.TalkHistory_Base;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public interface TalkHistoryInterface {
  public void saveMultiNumbers(List<ContactInfo> contacts) throws SqliteException;
  public void saveSingleNumber(ContactInfo contact) throws SqliteException;
  public ArrayList<TalkHistory_Base> getHistories() throws SqliteException;
  public String getJsonById(String id) throws SqliteException;
}
