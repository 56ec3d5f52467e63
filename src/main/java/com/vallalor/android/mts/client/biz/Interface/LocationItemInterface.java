/*
 * Declares insert, delete-all and list for stored LocationItem entries; none of these methods
 * declares SqliteException.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.protocal.location.LocationItem;

import java.util.List;

public interface LocationItemInterface {
  public void insert(LocationItem data);
  public void delectAllLocationItems();
  public List<LocationItem> getAllLocationItems();
}
