/*
 * Stores task results in the TaskResult table, one row per task id. The full result goes in a json
 * column, with remark and important columns beside it. Saving is an upsert: isExist counts the
 * rows at the id URI, then the row is inserted at the table URI or updated at the id URI. Reads
 * can list every stored id, fetch one result by id, or parse every row's json back into a
 * TaskResult. deleteTaskResultById removes the row for one id.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.TaskResultInterface;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public class TaskResultImp implements TaskResultInterface {
    Context mContext;
    IndsDBHelper mDbHelper;

    public TaskResultImp(Context context) {
        this.mContext = context;
        this.mDbHelper = new IndsDBHelper(mContext);
    }

    @Override
    public List<String>    getReadedTaskIds() throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("TaskResult");
        String[] coluums = new String[]{"id"};
        Cursor c = null;

        List<String> result = new ArrayList<>();
        try {
            c = mDbHelper.query(uri, coluums, null, null, null);
            // No selection is used, so this returns the id of every row in the table. An empty
            // table gives an empty list.
            if (c != null && c.moveToFirst()) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    result.add(c.getString(0));
                    c.moveToNext();
                }
            }
            c.close();
            return result;
        } catch (SqliteException e) {
            if (c != null) {
                c.close();
            }
            throw e;
        }
    }

    @Override
    public TaskResult getTaskResultById(String id) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("TaskResult",id);
        TaskResult result = null;

        String[] coluums = new String[]{"json" };
        Cursor c = null;
        try {
            c = mDbHelper.query(uri, coluums, null , null, null);
            // Only the first row's json is parsed, and null is returned when the id has no row.
            if (c != null && c.moveToFirst()) {
                String result_str = c.getString(0);
                result = G.fromJson(result_str, TaskResult.class);
            }
            c.close();
            return result;
        } catch (SqliteException e) {
            if (c != null) {
                c.close();
            }
            throw e;
        }
    }

    @Override
    public void saveOrUpdateTaskResult(TaskResult result) throws SqliteException {
        //判断是否已经记录，没有的话插入新的，否则覆盖
        String id = result.getId();

        ContentValues values = new ContentValues();
        values.put("id",id);
        // 备注非空时才写入
        if (!TextUtils.isEmpty(result.getRemark())) {
            values.put("remark", result.getRemark());
        }
        // important is written on every save, unlike remark.
        values.put("important", result.getImportant());
        values.put("json",G.toJson(result));

        if(!isExist(id)){
            Uri uri  = IndsDBProvider.GenerateUri("TaskResult");
            mDbHelper.InsertOnly(uri, values);
        }else {
            Uri uri = IndsDBProvider.GenerateUri("TaskResult",id);
            mDbHelper.UpdateOnly(uri,values,null,null);
        }
    }
    @Override
    public boolean isExist(String id) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("TaskResult",id);
        return mDbHelper.GetCountOfTable(uri,null,null)>0;
    }
    @Override
    public void deleteTaskResultById(String id) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("TaskResult",id);
        // The selection is null, so only the id in the URI narrows what is deleted.
        mDbHelper.DeleteOnly(uri, null, null);
    }

    @Override
    public List<TaskResult> getAllTaskResults() throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("TaskResult");
        String[] coluums = new String[]{"json"};
        Cursor c = null;
        ArrayList<TaskResult> result = new ArrayList<>();
        try {
            c = mDbHelper.query(uri, coluums, null, null, null);
            // Each row's json becomes one TaskResult, in the order the query returns them since no
            // sort is given. An empty table gives an empty list.
            if (c != null && c.moveToFirst()) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String result_str = c.getString(0);
                    result.add(G.fromJson(result_str, TaskResult.class));
                    c.moveToNext();
                }
            }
            c.close();
            return result;
        } catch (SqliteException e) {
            if (c != null) {
                c.close();
            }
            throw e;
        }
    }
}
