/*
 * Keeps an ordered buffer of location records that threads share through synchronized methods.
 * Items are appended at the end, read from the front in batches with getRecords, and then dropped
 * from the front with clearRecord. Reading and then clearing the same count consumes the oldest
 * records in insertion order.
 */
package com.vallalor.android.mts.client.biz.background.locationservice;

import com.vallalor.android.mts.client.biz.protocal.location.LocationItem;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationItemList {

    private List<LocationItem> locationItems;

    public LocationItemList() {
        locationItems = new ArrayList<LocationItem>();
    }

    /**
     * 插入新位置记录
     *
     * @param locItem
     */
    public synchronized void InsertNewLocationItem(LocationItem locItem) {

        // Null arguments are ignored.
        if (locItem != null) {
            try {
                locationItems.add(locItem);
            } catch (Exception ex) {
                MTSUtils.write(ex);
            }
        }
    }

    /**
     * 最少要查询的数据
     *
     * @param needcount 最少要查询的数据
     * @return locationItems
     */
    public synchronized List<LocationItem> getRecords(int needcount) {
        List<LocationItem> result = new ArrayList<LocationItem>();

        // Copies at most needcount items from the front. For example, with 3 items stored and
        // needcount 5, the result holds those 3. A needcount of zero or less gives an empty list.
        for (int i = 0; i < needcount; i++) {
            if (locationItems.size() > i) {
                result.add(locationItems.get(i));
            }
        }
        return result;
    }

    /**
     * 元素个数
     */
    public synchronized int getSize() {
        return locationItems.size();
    }

    /**
     * 清除元素个数
     *
     * @param count 清除个数
     */
    public synchronized void clearRecord(int count) {
        // Each pass removes index 0, so the oldest items go first. A count larger than the size
        // simply empties the list.
        for (int i = 0; i < count; i++) {
            if (locationItems.size() > 0) {
                locationItems.remove(0);
            }
        }
    }

    public synchronized List<LocationItem> getLocationItems() {
        // Returns the backing list itself rather than a copy, so later inserts and clears are
        // visible through the returned reference.
        return locationItems;
    }

}
