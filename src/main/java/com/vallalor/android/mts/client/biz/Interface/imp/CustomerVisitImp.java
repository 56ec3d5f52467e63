/*
 * Stores customer visits in the Visit table, keyed by a visit log id, and keeps each visit's
 * picture list as a JSON string in the DICTIONARY table, filed under a fixed type with the log id
 * as key. Every method goes through one IndsDBHelper and filters with either "logId=?" or "type=?
 * AND key=?", so the log id is what links the two tables. Picture reads decode that JSON back into
 * a TaskPic list. The save method replaces the pictures in one batch of operations, while the
 * update method writes in place or inserts. The last method copies pictures stored under a visit's
 * row id onto its log id.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.vallalor.android.mts.client.biz.Interface.CustomerVisitInterface;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DataUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class CustomerVisitImp implements CustomerVisitInterface
{

    private Context context;
    private IndsDBHelper dbHelper;

    /**
     * Table name, used once in the constructor to build the shared Visit URI.
     */
    private String table = "Visit";

    /**
     * Points at the Visit table for every method except the picture methods. Those build their own
     * DICTIONARY URI in a local variable that hides this field.
     */
    private Uri uri;

    public CustomerVisitImp(Context context)
    {
        this.context = context;
        dbHelper = new IndsDBHelper(context);
        uri = IndsDBProvider.GenerateUri(table);
    }

    @Override
    public boolean insertCustomerVisit(String id, String logId, String customerId) throws SqliteException
    {
        String where = "logId=?";
        String[] selectionArgs = {logId};
        // Counts rows that already carry this log id, so each log id is inserted at most once. A
        // repeat call returns false and leaves the stored row, including its customerId,
        // unchanged.
        int count = dbHelper.GetCountOfTable(uri, where, selectionArgs);

        boolean result = false;
        if( 0 != count ) result = false;
        else
        {
            result = true;
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("logId", logId);
            values.put("customerId", customerId);
            dbHelper.InsertOnly(uri, values);
        }

        return result;
    }

    @Override
    public boolean insertCustomerVisit(String logid) throws SqliteException
    {
        // The log id doubles as the row id, and customerId is stored as an empty string. For
        // example, insertCustomerVisit("L1") stores id "L1", logId "L1" and customerId "".
        return insertCustomerVisit(logid, logid, "");
    }

    @Override
    public void updateCustomerVisitRemarkByVisitLogId(String VisitLogId, String remark) throws SqliteException
    {
        ContentValues cv = new ContentValues();
        cv.put("remark", remark);

        String where = "logId=?";
        String[] selectionArgs = {VisitLogId};
        // Updates every row whose logId matches. When none match, nothing is inserted, so the
        // visit must already exist.
        dbHelper.UpdateOnly(uri, cv, where, selectionArgs);
    }

    @Override
    public String getRemarkByVisitLogId(String VisitLogId) throws SqliteException
    {
        String result = null;
        String where = "logId=?";
        String[] selectionArgs = {VisitLogId};

        Cursor cursor = null;

        try
        {
            cursor = dbHelper.query(uri, new String[]{"remark"}, where, selectionArgs, null);
            // Only the first matching row is read. With no row, or a null cursor, the method
            // returns null.
            if(null != cursor && cursor.moveToFirst())
            {
                result = cursor.getString(0);
            }
        }
        catch (SqliteException e)
        {
            throw e;
        }
        finally
        {
            // Closing in finally releases the cursor even when the query fails and the exception
            // is rethrown.
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public String getCustomerIdByVisitLogId(String VisitLogId) throws SqliteException
    {
        String result = null;
        String where = "logId=?";
        String[] selectionArgs = {VisitLogId};

        Cursor cursor = null;

        try
        {
            cursor = dbHelper.query(uri, new String[]{"customerId"}, where, selectionArgs, null);
            // Returns null when no visit has this log id. Otherwise it returns the first row's
            // customerId, which is "" for visits created by the one-argument insert.
            if(null != cursor && cursor.moveToFirst())
            {
                result = cursor.getString(0);
            }
        }
        catch (SqliteException e)
        {
            throw e;
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void deleteCustomerVisitByVisitLogId(String VisitLogId) throws SqliteException
    {
        String where = "logId=?";
        String[] selectionArgs = {VisitLogId};
        dbHelper.DeleteOnly(uri, where, selectionArgs);
    }

    @Override
    public void deleteVisitData() throws SqliteException
    {
        // A null selection removes every row in Visit. Picture entries in DICTIONARY are left in
        // place.
        dbHelper.DeleteOnly(uri, null, null);
    }

    //拜访图片在字典表中使用的类型
    private static final int VISIT_PICS_TYPE = 100003;

    @Override
    public ArrayList<TaskPic> getPicByVisitLogId(String logId) throws Exception
    {
        // Pictures live in the DICTIONARY table, not in Visit.
        Uri uri = IndsDBProvider.GenerateUri("DICTIONARY");
        String selectioin = "type=? AND key=?";
        String[] selectionArgs = {String.valueOf(VISIT_PICS_TYPE), logId};
        ArrayList<TaskPic> list = new ArrayList<>();

        Cursor cursor = null;
        String json = null;
        try {
            // value_string holds the picture list serialized as JSON by the save and update
            // methods below.
            cursor = dbHelper.query(uri, new String[]{"value_string"}, selectioin, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()){
                json = cursor.getString(0);
            }

            // The raw JSON, possibly null, is passed to MTSUtils.write before it is decoded.
            MTSUtils.write(json);
        }catch (SqliteException e){
            throw e;
        }finally {
            if( null != cursor) cursor.close();
        }

        // A missing row or an empty string yields null rather than an empty list, so callers must
        // handle null. Otherwise the TypeToken tells the decoder to build an ArrayList of TaskPic.
        return TextUtils.isEmpty(json)?null:G.fromJson(json, new TypeToken<ArrayList<TaskPic>>(){});
    }

    @Override
    public void saveCustomerVisitPicByVisitLogId(String VisitLogId, ArrayList<TaskPic> list) throws Exception {

        Uri uri = IndsDBProvider.GenerateUri("DICTIONARY");
        String selectioin = "type=? AND key=?";
        String[] selectionArgs = {String.valueOf(VISIT_PICS_TYPE), VisitLogId};

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The delete is queued first, so when the batch runs the visit's old entry is removed
        // before the new one is inserted. Both steps run in the same batch.
        dbHelper.AddNewDeleteForTransaction(uri, selectioin, selectionArgs, operations);

        // A null or empty list queues only the delete. Saving an empty list therefore clears the
        // visit's pictures instead of storing an empty JSON array.
        if(list != null && list.size()>0){
            ContentValues cv = new ContentValues();
            // Each save gets a fresh UUID, because the old row was deleted rather than updated.
            cv.put("id", DataUtil.getUUID());
            cv.put("type", VISIT_PICS_TYPE);
            cv.put("key", VisitLogId);
            cv.put("value_string", G.toJson(list));
            dbHelper.AddNewInsertForTransaction(uri, cv, operations);
        }

        dbHelper.DoTransacetion(operations);

    }

    @Override
    public void updateCustomerVisitPicByVisitLogId(String VisitLogId, ArrayList<TaskPic> list) throws Exception {

        Uri uri = IndsDBProvider.GenerateUri("DICTIONARY");
        String selectioin = "type=? AND key=?";
        String[] selectionArgs = {String.valueOf(VISIT_PICS_TYPE), VisitLogId};

        // Unlike the save method, this one chooses between insert and update by counting existing
        // entries.
        int count = dbHelper.GetCountOfTable(uri, selectioin, selectionArgs);

        String str = "";
        // A null list is stored as an empty string, which getPicByVisitLogId turns back into null.
        if(null != list) str = G.toJson(list);

        ContentValues cv = new ContentValues();
        cv.put("value_string", str); Log.e("str",str);

        if(0 == count){
            cv.put("id", DataUtil.getUUID());
            cv.put("type", VISIT_PICS_TYPE);
            cv.put("key", VisitLogId);
            dbHelper.InsertOnly(uri, cv);
        }else{
            // Updates every entry with this type and key and keeps their ids.
            dbHelper.UpdateOnly(uri, cv, selectioin, selectionArgs);
        }
    }

    @Override
    public void replaceVisitIdToVisitLogId20151110(String VisitLogId) throws Exception {

        String where = "logId=?";
        String[] selectionArgs = {VisitLogId};

        // Finds the row id of the visit with this log id. Picture entries keyed by that row id are
        // then read and written again under the log id.
        Cursor cursor = dbHelper.query(uri, new String[]{"id"}, where, selectionArgs, null);

        // With no matching visit, nothing is copied. If no pictures exist under the row id, the
        // list is null and an empty string is written under the log id.
        if(cursor != null && cursor.moveToFirst()){
            String old_visitId = cursor.getString(0);
            ArrayList<TaskPic> list = getPicByVisitLogId(old_visitId);
            updateCustomerVisitPicByVisitLogId(VisitLogId, list);
        }



    }
}
