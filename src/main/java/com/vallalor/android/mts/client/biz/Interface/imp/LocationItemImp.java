/*
 * Saves, lists and clears location fixes in the LocItem table through an IndsDBHelper. Insert
 * copies each LocationItem field into a column, and reading maps the columns back by name. All
 * three methods catch database failures and print the stack trace instead of throwing. Callers may
 * therefore get an empty or partial list, or a write that returns normally without storing a row.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.LocationItemInterface;
import com.vallalor.android.mts.client.biz.protocal.location.LocationItem;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public class LocationItemImp  implements LocationItemInterface
{
    Context context;
    IndsDBHelper dbHelper;
    /**
     * URI of the LocItem table, used by all three methods.
     */
    Uri uri;

    public LocationItemImp(Context context)
    {
        this.context = context;
        dbHelper = new IndsDBHelper(context);
        uri = IndsDBProvider.GenerateUri("LocItem");
    }

    @Override
    public List<LocationItem> getAllLocationItems()
    {
        List<LocationItem> list = new ArrayList<LocationItem>();
        // The same column names are used by insert and by getLocationItem, including altitdue, so
        // the projection and both methods must change together.
        String[] projection = {"source", "type", "result", "deviation",
                "time",
                "longitude", "latitude", "reLongitude", "reLatitude",
                "altitdue", "speed", "direction", "hoffset", "remark"};
        // Most recent fix first.
        String sortOrder = "time desc";
        Cursor cursor = null;

        try
        {
            cursor = dbHelper.query(uri, projection, null, null, sortOrder);
            // On an empty table the cursor is already after the last row, so the loop does not run
            // and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                LocationItem locationItem = getLocationItem(cursor);
                list.add(locationItem);
                cursor.moveToNext();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 将每条数据存入到LocationItem对象中
     */
    private LocationItem getLocationItem(Cursor cursor)
    {
        LocationItem locationItem = new LocationItem();

        locationItem.setSource(cursor.getInt(cursor.getColumnIndex("source")));
        // type, result, deviation and hoffset are narrowed to byte, so stored values outside
        // -128..127 wrap. For example, 200 becomes -56.
        locationItem.setType((byte) cursor.getInt(cursor.getColumnIndex("type")));
        locationItem.setResult((byte) cursor.getInt(cursor.getColumnIndex("result")));
        locationItem.setDeviation((byte) cursor.getInt(cursor.getColumnIndex("deviation")));
        locationItem.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        // Coordinates, altitude, speed and direction are read as ints. The reLongitude and
        // reLatitude columns fill the DeLongitude and DeLatitude fields.
        locationItem.setLongitude(cursor.getInt(cursor.getColumnIndex("longitude")));
        locationItem.setLatitude(cursor.getInt(cursor.getColumnIndex("latitude")));
        locationItem.setDeLongitude(cursor.getInt(cursor.getColumnIndex("reLongitude")));
        locationItem.setDeLatitude(cursor.getInt(cursor.getColumnIndex("reLatitude")));
        locationItem.setAltitude(cursor.getInt(cursor.getColumnIndex("altitdue")));
        locationItem.setSpeed(cursor.getInt(cursor.getColumnIndex("speed")));
        locationItem.setDirection(cursor.getInt(cursor.getColumnIndex("direction")));
        locationItem.setHoffset((byte) cursor.getInt(cursor.getColumnIndex("hoffset")));
        locationItem.setRemark(cursor.getString(cursor.getColumnIndex("remark")));

        return locationItem;
    }

    @Override
    public void insert(LocationItem locationItem)
    {
        ContentValues values = new ContentValues();

        values.put("source", locationItem.getSource());
        values.put("type", locationItem.getType());
        values.put("result", locationItem.getResult());
        values.put("deviation", locationItem.getDeviation());

        values.put("time", locationItem.getTime());

        values.put("longitude", locationItem.getLongitude());
        values.put("latitude", locationItem.getLatitude());
        values.put("reLongitude", locationItem.getDeLongitude());
        values.put("reLatitude", locationItem.getDeLatitude());

        values.put("altitdue", locationItem.getAltitude());
        values.put("speed", locationItem.getSpeed());
        values.put("direction", locationItem.getDirection());
        values.put("hoffset", locationItem.getHoffset());
        values.put("remark", locationItem.getRemark());

        try
        {
            // Failures are printed, not thrown, so the method returns normally either way.
            dbHelper.InsertOnly(uri, values);
        } catch (SqliteException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void delectAllLocationItems()
    {
        try
        {
            // A null selection deletes every stored fix.
            dbHelper.DeleteOnly(uri, null, null);
        } catch (SqliteException e)
        {
            e.printStackTrace();
        }
    }
}
