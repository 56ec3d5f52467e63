/*
 * Declares contact storage that is written from Outworker protocol objects but read back as
 * ContactInfo, queried by number, group id or organization id.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.protocal.contact.Outworker;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;

public interface ContactInterface {
  public ContactInfo queryContactByNumber(String number) throws SqliteException;
  public List<ContactInfo> getAllContacts() throws SqliteException;
  /**
   * Saving takes the Outworker list plus one company key string passed alongside it.
   */
  public void saveContacts(List<Outworker> contacts, String myComKey) throws SqliteException;
  public List<ContactInfo> queryContactsForType(int GroupId) throws SqliteException;
  public List<ContactInfo> queryContactsByOrganization(String orgId) throws SqliteException;
}
