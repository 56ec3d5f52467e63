/*
 * Maps leave requests between LeaveLog objects and rows of the LeaveLog table through an
 * IndsDBHelper. Reads run a query, walk the cursor and turn each row into a LeaveLog with the
 * shared row-mapping method; writes copy the same fields into ContentValues. A single update
 * addresses one row by building an id-specific URI. Batch inserts are queued and run together, and
 * a range delete removes leaves that overlap a time window.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.LeaveInterface;
import com.vallalor.android.mts.client.entity.biz.LeaveLog;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public class LeaveImp implements LeaveInterface
{

    Context context;
    IndsDBHelper dbHelper;
    /**
     * URI of the whole LeaveLog table, shared by the reads, insert and the range delete.
     */
    Uri uri;

    public LeaveImp(Context context)
    {
        this.context = context;
        dbHelper = new IndsDBHelper(context);
        uri = IndsDBProvider.GenerateUri("LeaveLog");
    }

    @Override
    public List<LeaveLog> getAllLeaveLogs() throws SqliteException
    {
        List<LeaveLog> list = new ArrayList<LeaveLog>();


        String[] projection = {"id", "startTime", "endTime",
                "type", "status", "reason",
                "addTime", "editTime", "rejecterName"};

        // Sorts by editTime descending, so the most recently edited leave comes first.
        String sortOrder = "editTime desc";
        Cursor cursor = dbHelper.query(uri, projection, null, null, sortOrder);

        // On an empty table, moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            LeaveLog leaveLog = getLeaveLogFormCursor(cursor);
            list.add(leaveLog);
            cursor.moveToNext();
        }

        cursor.close();
        return list;
    }

    /**
     * Looks columns up by name rather than position. It therefore accepts both the fixed
     * projection of the list query and the all-columns projection of getLeaveLog, but every column
     * it reads must be present in the cursor.
     */
    public LeaveLog getLeaveLogFormCursor(Cursor cursor)
    {
        LeaveLog leaveLog = new LeaveLog();

        leaveLog.setId(cursor.getString(cursor.getColumnIndex("id")));
        leaveLog.setStartTime(cursor.getLong(cursor.getColumnIndex("startTime")));
        leaveLog.setEndTime(cursor.getLong(cursor.getColumnIndex("endTime")));
        leaveLog.setType(cursor.getInt(cursor.getColumnIndex("type")));
        leaveLog.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        leaveLog.setReason(cursor.getString(cursor.getColumnIndexOrThrow("reason")));
        leaveLog.setAddTime(cursor.getLong(cursor.getColumnIndex("addTime")));
        leaveLog.setEditTime(cursor.getLong(cursor.getColumnIndex("editTime")));
        leaveLog.setReason(cursor.getString(cursor.getColumnIndex("reason")));
        leaveLog.setRejecterName(cursor.getString(cursor.getColumnIndex("rejecterName")));

        return leaveLog;
    }

    @Override
    public LeaveLog getLeaveLog(String id) throws SqliteException
    {
        String where = "id = ?";
        String[] selectionArgs = {id};
        // A null projection fetches every column. Only the first matching row is mapped, and null
        // is returned when no row has this id.
        Cursor cursor = dbHelper.query(uri, null, where, selectionArgs, null);

        LeaveLog leaveLog = null;
        if (cursor.moveToFirst())
        {
            leaveLog = getLeaveLogFormCursor(cursor);
        }
        cursor.close();
        return leaveLog;
    }

    @Override
    public void insert(LeaveLog leaveLog) throws SqliteException
    {
        ContentValues values = new ContentValues();

        values.put("id", leaveLog.getId());
        values.put("startTime", leaveLog.getStartTime());
        values.put("endTime", leaveLog.getEndTime());
        values.put("addTime", leaveLog.getAddTime());
        values.put("editTime", leaveLog.getEditTime());
        values.put("status", leaveLog.getStatus());
        values.put("type", leaveLog.getType());
        values.put("rejecterName", leaveLog.getRejecterName());
        values.put("reason", leaveLog.getReason());

        // All nine columns are written, including rejecterName, which the update below does not
        // touch.
        dbHelper.InsertOnly(uri, values);
    }

    @Override
    public void update(LeaveLog leaveLog) throws SqliteException
    {
        // The id goes into the URI instead of a where clause, so the update targets only this
        // leave.
        Uri uri = IndsDBProvider.GenerateUri("LeaveLog", leaveLog.getId());
        ContentValues cv = new ContentValues();

        cv.put("startTime", leaveLog.getStartTime());
        cv.put("addTime", leaveLog.getAddTime());
        cv.put("endTime", leaveLog.getEndTime());
        cv.put("editTime", leaveLog.getEditTime());
        cv.put("reason", leaveLog.getReason());
        cv.put("type", leaveLog.getType());
        cv.put("status", leaveLog.getStatus());

        // Neither id nor rejecterName is in the values, so an update keeps the stored rejecter
        // name.
        dbHelper.UpdateOnly(uri, cv, null, null);
    }

    @Override
    public LeaveLog query(String query) throws SqliteException
    {
        return null;
    }

    @Override
    public void delete(String id) throws SqliteException
    {
    }

    @Override
    public void listInert(List<LeaveLog> list) throws SqliteException
    {
        Uri uri = IndsDBProvider.GenerateUri("LeaveLog");
        // Inserts are collected and applied together by DoTransacetion. A null list queues nothing
        // and runs no batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        if (null != list)
        {
            for (LeaveLog leaveLog : list)
            {
                ContentValues values = new ContentValues();

                values.put("id", leaveLog.getId());
                values.put("startTime", leaveLog.getStartTime());
                values.put("endTime", leaveLog.getEndTime());
                values.put("addTime", leaveLog.getAddTime());
                values.put("editTime", leaveLog.getEditTime());
                values.put("status", leaveLog.getStatus());
                values.put("type", leaveLog.getType());
                values.put("rejecterName", leaveLog.getRejecterName());
                values.put("reason", leaveLog.getReason());
                // Each LeaveLog becomes one queued insert, and nothing is written until the batch
                // runs.
                dbHelper.AddNewInsertForTransaction(uri, values, operations);
            }

            dbHelper.DoTransacetion(operations);
        }
    }

    @Override
    public void deleteDependTimes(long timeMin, long timeMax) throws SqliteException
    {
        // Overlap test: deletes every leave that starts before timeMax and ends after timeMin.
        // With a window of 100 to 200, a leave from 150 to 300 is deleted, but one from 50 to 100
        // is kept because its end is not greater than 100.
        String where = "startTime < ? and endTime > ?";
        // Arguments follow the order of the placeholders: timeMax first, then timeMin.
        String[] selectionArgs = {String.valueOf(timeMax), String.valueOf(timeMin)};

        dbHelper.DeleteOnly(uri, where, selectionArgs);
    }
}
