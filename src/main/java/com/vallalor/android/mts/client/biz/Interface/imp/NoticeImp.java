/*
 * Caches notices in the Notice table. saveNotices empties the table and writes the given list,
 * storing a few fields as their own columns and the whole notice as JSON. getNotices rebuilds
 * notices from that JSON, newest first, but takes readStatus from its column, which
 * updateNoticeReadStatus changes per id. The min and max methods return the earliest and latest
 * stored addTime, or -1 when the table is empty.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.NoticeInterface;
import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public class NoticeImp implements NoticeInterface
{

    private Context context;
    private IndsDBHelper dbHelper;

    /**
     * Table name from which each method builds its URI, with or without a row id.
     */
    private String table = "Notice";

    public NoticeImp(Context context)
    {
        this.context = context;
        this.dbHelper = new IndsDBHelper(context);
    }

    @Override
    public void saveNotices(List<Notice> notices) throws SqliteException
    {
        Uri uri = IndsDBProvider.GenerateUri(table);
        // The delete runs at once, outside the batch. The table is emptied even when notices is
        // null, and old rows are gone before the new inserts run.
        dbHelper.DeleteOnly(uri, null, null);

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        if( null != notices)
        {
            for(Notice notice : notices)
            {
                ContentValues cv = new ContentValues();
                cv.put("id", notice.getId());
                cv.put("name", notice.getName());
                cv.put("addTime", notice.getAddTime());
                cv.put("readStatus", notice.getReadStatus());
                // The full notice is kept as JSON so getNotices can restore fields that have no
                // column.
                String str_json = G.toJson(notice);
                cv.put("Json", str_json);
                dbHelper.AddNewInsertForTransaction(uri, cv, operations);
            }
            dbHelper.DoTransacetion(operations);
        }

    }

    @Override
    public long getMinTime() throws SqliteException
    {
        Uri uri = IndsDBProvider.GenerateUri(table);
        // Ascending order puts the earliest addTime first, and only that row is read.
        String sortOrder = "addTime ASC";
        long result = -1;
        Cursor c = null;
        try{
            c = dbHelper.query(uri, new String[]{"addTime"}, null, null, sortOrder);
            if(c != null && c.moveToFirst()){
                result = c.getLong(0);
            }
            c.close();
        }catch (SqliteException e){
            throw e;
        }
        return result;
    }

    @Override
    public long getMaxTime() throws SqliteException
    {
        Uri uri = IndsDBProvider.GenerateUri(table);
        // Same query as getMinTime but sorted descending, so the first row has the latest addTime.
        String sortOrder = "addTime DESC";
        long result = -1;
        Cursor c = null;
        try{
            c = dbHelper.query(uri, new String[]{"addTime"}, null, null, sortOrder);
            if(c != null && c.moveToFirst()){
                result = c.getLong(0);
            }
            c.close();
        }catch (SqliteException e){
            throw e;
        }
        return result;
    }

    @Override
    public List<Notice> getNotices() throws SqliteException
    {
        Uri uri = IndsDBProvider.GenerateUri(table);
        String sortOrder = "addTime DESC";
        List<Notice> list = new ArrayList<>();
        Cursor c = null;
        try{
            c = dbHelper.query(uri, new String[]{"readStatus", "Json"}, null, null, sortOrder);
            if( c != null && c.moveToFirst()){
                c.moveToFirst();
                while(!c.isAfterLast()){
                    // The column value overrides readStatus inside the JSON, because
                    // updateNoticeReadStatus changes only the column.
                    int readStatus = c.getInt(c.getColumnIndex("readStatus"));
                    String json = c.getString(c.getColumnIndex("Json"));
                    Notice notice = G.fromJson(json, Notice.class);
                    notice.setReadStatus(readStatus);
                    list.add(notice);
                    c.moveToNext();
                }
            }
            c.close();
        }catch (SqliteException e){
            throw e;
        }
        return list;
    }

    @Override
    public void updateNoticeReadStatus(String id, int readStatus) throws SqliteException
    {
        // The id is appended to the URI, so only this notice's row is updated and its stored JSON
        // is left as saved.
        Uri uri = IndsDBProvider.GenerateUri(table, id);
        ContentValues cv = new ContentValues();
        cv.put("readStatus", readStatus);
        dbHelper.UpdateOnly(uri, cv, null, null);
    }
}
