/*
 * Keeps finished task results in the TaskResult_Finish table, one row per task id.
 * saveOrUpdateTaskResult first calls isExist, which counts the rows at the id URI. It then inserts
 * at the table URI or updates at the id URI. getTaskResultById parses the json column of that row
 * back into a TaskResult.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.TaskResultFinishInterface;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

/**
 *
 已执行任务列表以KEY-VALUE 方式组织
 1) KEY : 任务ID
 2) VALUE :JASON字串，其结构为TaskResult 的JASON
 *
 */
public class TaskResultFinishImp implements TaskResultFinishInterface {
    Context mContext;
    IndsDBHelper mDbHelper;
    public TaskResultFinishImp(Context context) {
        this.mContext = context;
        this.mDbHelper = new IndsDBHelper(mContext);
    }

    @Override
    public TaskResult getTaskResultById(String id) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("TaskResult_Finish",id);
        TaskResult result = null;
        String[] coluums = new String[]{"json" };
        Cursor c = null;
        try {
            c = mDbHelper.query(uri, coluums, null , null, null);
            // Only the first row's json is parsed, and null is returned when the id has no row.
            if(c!=null && c.moveToFirst()) {
                String result_str = c.getString(0);
                result = G.fromJson(result_str,TaskResult.class);
            }
            c.close();
            return result;
        }catch (SqliteException e){
            if(c!=null){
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
        // The id goes into values on both paths. On update it rewrites the same id that the URI
        // already targets.
        values.put("id",id);
        values.put("json",G.toJson(result));

        // Inserts go to the plain table URI and updates to the id URI, the same URI that isExist
        // counted against.
        if(!isExist(id)){
            Uri uri  = IndsDBProvider.GenerateUri("TaskResult_Finish");
            mDbHelper.InsertOnly(uri, values);
        }else {
            Uri uri = IndsDBProvider.GenerateUri("TaskResult_Finish",id);
            mDbHelper.UpdateOnly(uri,values,null,null);
        }
    }

    @Override
    public boolean isExist(String id) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("TaskResult_Finish",id);
        // Any count above zero counts as present, so duplicate rows would still read as existing.
        return mDbHelper.GetCountOfTable(uri,null,null)>0;
    }
}
