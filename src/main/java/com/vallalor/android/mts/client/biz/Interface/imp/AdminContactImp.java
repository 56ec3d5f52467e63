/*
 * Keeps administrator contacts as id-to-name rows in the AdminContacts table through IndsDBHelper.
 * saveAdminContacts inserts or updates each entry and stamps it with a time that falls by 10 per
 * entry, so the map's own iteration order is kept. getAdminContactsBySortTime reads rows newest
 * time first and returns at most ten of them in that order.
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
 * 管理员联系人的本地存储实现类
 * 
 */
public class AdminContactImp implements AdminContactInterface {

	// 数据库帮助类
	IndsDBHelper mDbHelper;

	Context mContext;

	/**
	 * Built once in the constructor and used by the read; saveAdminContacts builds its own copy
	 * for the same table.
	 */
	Uri uri;

	public AdminContactImp(Context context) {
		mDbHelper = new IndsDBHelper(context);
		this.mContext = context;
		uri = IndsDBProvider.GenerateUri("AdminContacts");
	}

	@Override
	public Map<String, String> getAdminContactsBySortTime()
			throws SqliteException {
		// 查询结果的排列顺序
		String sortOrder = "time desc";
		new IndsDBProvider();

		Cursor cursor = null;
		LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
		// The row is stored before this limit is checked, so the break comes on the tenth row
		// (cursorIndex 9) and the map holds at most ten entries.
		int limitIndex = 9;
		int cursorIndex = 0;
		try {
			cursor = mDbHelper.query(uri, null, null, null, sortOrder);
			if (cursor != null) {

				if (cursor.moveToFirst()) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						String id = cursor.getString(0);
						// The id column is the map key, so a repeated id keeps only its last name;
						// LinkedHashMap keeps the newest-first order of the query.
						result.put(id, cursor.getString(1));

						if (cursorIndex >= limitIndex) {
							break;
						}
						cursorIndex++;

						cursor.moveToNext();
					}
				}
			}
			cursor.close();
			return result;

		} catch (SqliteException se) {
			if (cursor != null) {
				cursor.close();
			}
			throw se;
		}

	}

	@Override
	public void saveAdminContacts(Map<String, String> contacts, long getTime)
			throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("AdminContacts");
		String select = "id=?";
		String[] args = new String[1];
		ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
		// Each entry takes the time 10 below the one before it: with getTime 1000 and entries A,
		// B, C, the stored times are 990, 980 and 970, so "time desc" gives back A, B, C.
		long temptime = getTime;
		for (String key : contacts.keySet()) {
			args[0] = key;
			int count;
			// A count of 0 for this id means a new row is added; any other count means the
			// existing row is changed in place.
			count = mDbHelper.GetCountOfTable(uri, select, args);
			ContentValues cv = new ContentValues();

			cv.put("name", contacts.get(key));
			cv.put("time", temptime - 10);
			temptime = temptime - 10;

			if (count == 0) {
				// The id is put only on insert; on update it is already the match key in
				// select/args.
				cv.put("id", key);
				mDbHelper.AddNewInsertForTransaction(uri, cv, list);
			} else {
				mDbHelper.AddNewUpdateForTransaction(uri, cv, select, args,
						list);
			}
		}
		// With an empty map no operations are queued and no transaction is run.
		if (list.size() > 0)
			mDbHelper.DoTransacetion(list);
	}
}
