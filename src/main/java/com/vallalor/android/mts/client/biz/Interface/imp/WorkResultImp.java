/*
 * Uses the same storage pattern as the finished-results class but on the WorkResult table, adding
 * delete and two list queries for rows whose state is 0. getUnFinishWorkResults builds light
 * objects from the id, name, templateId and addtime columns without reading json.
 * getAllUnFinishWorkResultsDetail rebuilds each full object from json. Both return the newest rows
 * first by addtime. saveOrUpdateWorkResult marks its start, its chosen branch and its end with
 * MTSUtils.write.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.WorkResultInterface;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.Date;

public class WorkResultImp implements WorkResultInterface {

	Context mContext;
	IndsDBHelper mDbHelper;

	public WorkResultImp(Context context) {
		mContext = context;
		mDbHelper = new IndsDBHelper(mContext);
	}

	@Override
	public WorkResult getWorkResultById(String id) throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("WorkResult", id);
		WorkResult result = null;
		Cursor c = null;
		String[] columns = new String[] { "json" };
		try {
			// On SqliteException the catch below closes the cursor and rethrows; if no row
			// matches, null is returned.
			c = mDbHelper.query(uri, columns, null, null, null);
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
		MTSUtils.write("saveOrUpdateWorkResult");
		String id = result.getId();

		ContentValues values = new ContentValues();
		values.put("id", id);// id
		values.put("name", result.getName());// 名称
		// The full object is stored as a string, and that string is what getWorkResultById and
		// getAllUnFinishWorkResultsDetail read back.
		values.put("json", G.toJson(result));// json
		values.put("templateId",
				result.getTemplateId());// 模板ID
		values.put("state", state);// 完成状态

		// addtime is set only on insert, so an update keeps the row's place in the addtime DESC
		// ordering of the list queries.
		if (!isExist(id)) {// 插入
			MTSUtils.write("saveOrUpdateWorkResult insert");
			Uri uri = IndsDBProvider.GenerateUri("WorkResult");
			values.put("addtime", new Date().getTime());// 添加时间
			mDbHelper.InsertOnly(uri, values);
		} else {// 更新
			MTSUtils.write("saveOrUpdateWorkResult update");
			Uri uri = IndsDBProvider.GenerateUri("WorkResult", id);
			// The update rewrites name, json, templateId and state for the row named by the id in
			// the URI.
			mDbHelper.UpdateOnly(uri, values, null, null);
		}

		MTSUtils.write("saveOrUpdateWorkResult finish");
	}

	@Override
	public boolean isExist(String id) throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("WorkResult", id);
		return mDbHelper.GetCountOfTable(uri, null, null) > 0 ? true : false;
	}

	@Override
	public void deleteWorkResultById(String id) throws SqliteException {
		// A null or empty id is replaced with "1" before the URI is built, so the delete always
		// addresses a single id.
		Uri uri = IndsDBProvider.GenerateUri("WorkResult",
				TextUtils.isEmpty(id) ? "1" : id);
		mDbHelper.DeleteOnly(uri, null, null);
	}

	@Override
	public ArrayList<WorkResult> getUnFinishWorkResults()
			throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("WorkResult");
		ArrayList<WorkResult> result = new ArrayList<WorkResult>();
		String[] columns = new String[] { "id",
				"name",
				"templateId",
				"addtime" };
		String selection = "state=?";
		// Only rows saved with state 0 are selected; saveOrUpdateWorkResult stores whatever state
		// the caller passes.
		String selectionArgs[] = new String[] { String.valueOf(0) };
		// Newest first: rows added at times 100 and 200 come back with 200 first.
		String order = "addtime DESC";
		Cursor cursor = mDbHelper.query(uri, columns, selection, selectionArgs,
				order);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				WorkResult r = new WorkResult();
				// Positions 0 and 1 match id and name in the columns array; the next two fields
				// are looked up by column name instead.
				r.setId(cursor.getString(0));
				r.setName(cursor.getString(1));
				r.setTemplateId(cursor.getString(cursor
						.getColumnIndex("templateId")));
				// addtime is read as a long, the same type new Date().getTime() wrote on insert.
				r.setAddTime(cursor.getLong(cursor
						.getColumnIndex("addtime")));
				result.add(r);
				cursor.moveToNext();
			}
		}
		// Nothing is cached between calls; each call queries the table again and returns a new
		// list.
		cursor.close();
		return result;
	}

	@Override
	public ArrayList<WorkResult> getAllUnFinishWorkResultsDetail()
			throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("WorkResult");
		ArrayList<WorkResult> result = new ArrayList<WorkResult>();
		String[] columns = new String[] { "json" };
		String selection = "state=?";
		String selectionArgs[] = new String[] { String.valueOf(0) };
		String order = "addtime DESC";
		Cursor cursor = mDbHelper.query(uri, columns, selection, selectionArgs,
				order);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String result_str = cursor.getString(0);
				// Each row is parsed on its own, so the list has one entry per row, in addtime
				// DESC order.
				WorkResult r = G.fromJson(result_str,
						WorkResult.class);
				result.add(r);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return result;
	}

}
