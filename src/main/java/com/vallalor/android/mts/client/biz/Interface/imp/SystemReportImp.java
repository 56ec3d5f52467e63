/*
 * Reads and writes rows of the system_report table through one IndsDBHelper, and each row is
 * addressed by a URI built from the report id. Both write methods upsert: they count the rows at
 * the id URI, then either insert with the id added or update without it. The read-time and the
 * start/end window are written by separate methods, so a write through one leaves the other's
 * columns as they were. newSystemReport links the two by counting reports whose window contains a
 * given time and whose readTime is still 0.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.vallalor.android.mts.client.biz.Interface.SystemReportInterface;
import com.vallalor.android.mts.client.biz.mainpage.reports.SystemReport;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

public class SystemReportImp implements SystemReportInterface {

    Context context;
    IndsDBHelper mDbHelper;

    public SystemReportImp(Context context) {
        this.context = context;
        // Each instance builds its own helper from the given context, and every method below
        // shares it.
        this.mDbHelper = new IndsDBHelper(context);
    }

    @Override
    public SystemReport getSystemReportById(String id) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("system_report", id);
        Cursor c = null;
        SystemReport result = null;
        try {
            c = mDbHelper.query(uri, null, null, null, null);
            // Only the first row is mapped, and null is returned when the id matches no row.
            if (c.moveToFirst()) {
                result = getSystemReportFromCursor(c);
            }
            if(c != null){
                c.close();
            }
            return result;
        } catch (SqliteException e) {
           if(c != null){
               c.close();
           }
            throw e;
        }
    }

    SystemReport getSystemReportFromCursor(Cursor c){
        SystemReport sr = new SystemReport();
        // Only id and readTime are read back, so the startTime and endTime stored by
        // recordSystemReport are not set on the returned report.
        sr.setId(c.getString(c.getColumnIndex("id")));
        sr.setReadTime(c.getLong(c.getColumnIndex("readTime")));
        return sr;
    }
    @Override
    public void updateSystemReport(String id,long readtime) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("system_report", id);
        int count = mDbHelper.GetCountOfTable(uri, null, null);
        ContentValues values = new ContentValues();

        values.put("readTime", readtime);
        if (count == 0) {
            values.put("id", id);

            mDbHelper.InsertOnly(uri, values);
        } else {
            // On update only readTime changes, and the window columns keep their stored values.
            mDbHelper.UpdateOnly(uri, values, null, null);
        }
    }

    @Override
    public void recordSystemReport(SystemReport report) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("system_report", report.getId());
        int count = mDbHelper.GetCountOfTable(uri, null ,null);
        ContentValues values = new ContentValues();
        values.put("startTime",report.getStartTime());
        values.put("endTime",report.getEndTime());
        if(count == 0) {
            values.put("id",report.getId());
            mDbHelper.InsertOnly(uri,values);
        }else{
            // On update readTime is not in values, so the stored readTime is kept.
            mDbHelper.UpdateOnly(uri,values,null,null);
        }
    }

    @Override
    public int newSystemReport(long serverTime) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("system_report");
        // Both bounds are strict. With serverTime 1000, a row with startTime 900, endTime 1100 and
        // readTime 0 is counted. A row whose window ends at exactly 1000 is not, and neither is a
        // row whose readTime was set to a non-zero value through updateSystemReport.
        String selection = "startTime<? and endTime>? and readTime=0";
        String[] selectionArgs = new String[]{String.valueOf(serverTime), String.valueOf(serverTime)};
        return mDbHelper.GetCountOfTable(uri,selection,selectionArgs);
    }

    @Override
    public int getIndexById(String id) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("system_report", id);
        String[] coluums = new String[]{"rowid"};
        Cursor c = null;
        int index = 0;
        try {
            c = mDbHelper.query(uri, coluums, null, null, null);
            if (c.moveToFirst()) {
                // Reads the SQLite rowid of the matching row, and the result stays 0 when no row
                // matches.
                index = c.getInt(0);
            }
            Log.e("index",""+index);
            if (c != null) {
                c.close();
            }
            return index;
        } catch (SqliteException e) {
            if (c != null) {
                c.close();
            }
            throw e;
        }
    }
}
