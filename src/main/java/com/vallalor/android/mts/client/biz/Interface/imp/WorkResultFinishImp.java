/*
 * Stores work results in the WorkResult_Finish table, keyed by id. The whole object goes into the
 * json column as the string from G.toJson, next to name, templateId and state columns.
 * saveOrUpdateWorkResult relies on isExist to pick insert or update. getWorkResultById reads only
 * the json column back through G.fromJson.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.WorkResultFinishInterface;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.Date;

public class WorkResultFinishImp implements WorkResultFinishInterface {

	Context mContext;
	IndsDBHelper mDbHelper;

	public WorkResultFinishImp(Context context) {
		mContext = context;
		mDbHelper = new IndsDBHelper(mContext);
	}

	@Override
	public WorkResult getWorkResultById(String id) throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("WorkResult_Finish",
				id);
		WorkResult result = null;
		Cursor c = null;
		String[] columns = new String[] { "json" };
		// On SqliteException the cursor is closed before the exception is rethrown, so a failed
		// read does not leave it open.
		try {
			c = mDbHelper.query(uri, columns, null, null, null);
			// When no row matches the id, result stays null and null is returned.
			if (c != null && c.moveToFirst()) {
				String result_str = c.getString(0);
				result = G.fromJson(result_str, WorkResult.class);
			}
			c.close();
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}
		return result;
	}

	@Override
	public void saveOrUpdateWorkResult(WorkResult result, int state)
			throws SqliteException {

		String id = result.getId();

		ContentValues values = new ContentValues();
		values.put("id", id);// id
		values.put("name", result.getName());// 名称
		values.put("json",
				G.toJson(result));// json
		values.put("templateId",
				result.getTemplateId());// 模板ID
		values.put("state", state);// 完成状态

		// isExist runs a count query first; its answer decides between an insert and an update by
		// id.
		if (!isExist(id)) {// 插入
			Uri uri = IndsDBProvider.GenerateUri("WorkResult_Finish");
			// addtime is added only on insert, so later updates keep the time the row was first
			// saved.
			values.put("addtime", new Date().getTime());// 添加时间
			mDbHelper.InsertOnly(uri, values);
		} else {// 更新
			Uri uri = IndsDBProvider.GenerateUri("WorkResult_Finish", id);
			// An update rewrites every column in values, so the stored json is replaced as a whole
			// by the new object.
			mDbHelper.UpdateOnly(uri, values, null, null);
		}

	}

	@Override
	public boolean isExist(String id) throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("WorkResult_Finish",
				id);
		return mDbHelper.GetCountOfTable(uri, null, null) > 0 ? true : false;
	}

}
