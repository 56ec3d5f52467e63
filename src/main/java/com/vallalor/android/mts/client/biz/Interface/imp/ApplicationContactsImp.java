/*
 * Caches the application address book as id-to-name rows in the ApplicationContacts table, using
 * the same code path as the admin contacts store but a different table. saveAdminContacts upserts
 * each map entry with a time that drops by 10 per entry. getAdminContactsBySortTime then reads the
 * rows newest first, so a later read gives back the saved order, and returns no more than ten
 * entries.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.AdminContactInterface;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用程序的通讯录缓存信息的保存
 * 
 */
public class ApplicationContactsImp implements AdminContactInterface {

	// 数据库帮助类
	IndsDBHelper mDbHelper;

	Context mContext;

	Uri uri;

	public ApplicationContactsImp(Context context) {
		mDbHelper = new IndsDBHelper(context);
		this.mContext = context;
		uri = IndsDBProvider.GenerateUri("ApplicationContacts");
	}

	@Override
	public Map<String, String> getAdminContactsBySortTime()
			throws SqliteException {
		// 查询结果的排列顺序
		String sortOrder = "time desc";

		Cursor cursor = null;
		LinkedHashMap<String, String> res = new LinkedHashMap<String, String>();
		// The entry is put before this check, so the loop stops right after the tenth row and res
		// holds at most ten pairs.
		int limitIndex = 9;
		int cursorIndex = 0;
		try {
			cursor = mDbHelper.query(uri, null, null, null, sortOrder);
			if (cursor != null) {

				if (cursor.moveToFirst()) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String id = cursor.getString(0);
						// Column 0 is taken as the id and column 1 as the name; LinkedHashMap
						// keeps the "time desc" order.
						res.put(id, cursor.getString(1));

						if (cursorIndex >= limitIndex) {
							break;
						}
						cursorIndex++;

						cursor.moveToNext();
					}
				}
			}
			cursor.close();
			return res;

		} catch (SqliteException se) {
			if (cursor != null) {
				cursor.close();
			}
			throw se;
		}

	}

	@Override
	public void saveAdminContacts(Map<String, String> kv, long getTime)
			throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("ApplicationContacts");
		String select = "id=?";
		String[] args = new String[1];
		ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
		// With getTime 500 and keys X then Y, X is stored with 490 and Y with 480, so X sorts
		// ahead of Y when read.
		long temptime = getTime;
		for (String key : kv.keySet()) {
			args[0] = key;
			int count;

			// The count of rows with this id picks the path: 0 queues an insert that also sets id,
			// any other count queues an update matched by id.
			count = mDbHelper.GetCountOfTable(uri, select, args);

			ContentValues cv = new ContentValues();

			cv.put("name", kv.get(key));
			cv.put("time", temptime - 10);
			temptime = temptime - 10;

			if (count == 0) {
				cv.put("id", key);
				mDbHelper.AddNewInsertForTransaction(uri, cv, list);
			} else {
				mDbHelper.AddNewUpdateForTransaction(uri, cv, select, args,
						list);
			}
		}
		// The batch runs only when at least one operation was queued, so an empty map writes
		// nothing.
		if (list.size() > 0)
			mDbHelper.DoTransacetion(list);
	}

}
