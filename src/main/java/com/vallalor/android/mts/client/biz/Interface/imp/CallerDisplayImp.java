/*
 * Caches caller display records in the CallerDisplay table, storing id, name and phone as columns
 * and the whole object as JSON text. Reads take the second column of each row as that JSON and
 * parse it back into a CallerDisplay. saveCallers first expands each caller into one copy per
 * mobile number found in its comma-separated phone field, then replaces the whole table with those
 * copies. A lookup by phone number can therefore find a caller by any one of its mobiles.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.CallerDisplayInterface;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplay;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.RegUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户联系人的实现类
 * 
 */
public class CallerDisplayImp implements CallerDisplayInterface {

	// 数据库帮助类
	IndsDBHelper mDbHelper;

	Context mContext;

	Uri uri;

	// 默认操作的表
	private String table = "CallerDisplay";

	public CallerDisplayImp(Context context) {
		// The application context is kept rather than the given one, and the helper is built from
		// it.
		mContext = context.getApplicationContext();
		mDbHelper = new IndsDBHelper(mContext);

		uri = IndsDBProvider.GenerateUri("CallerDisplay");

	}

	/**
	 * 根据ID号查询联系人
	 */
	@Override
	public CallerDisplay queryCallerByID(String id) throws SqliteException {
		String selection = "id=?";
		String[] selectionArgs = { id };
		Uri uri = IndsDBProvider.GenerateUri(table);
		Cursor cursor = mDbHelper.query(uri, null, selection, selectionArgs,
				null);
		CallerDisplay result = null;
		if (cursor.moveToFirst()) {
			// Only the first matching row is used; when no row has this id, null is returned.
			String res = cursor.getString(1);
			result = G.fromJson(res, CallerDisplay.class);
		}
		cursor.close();
		return result;
	}

	@Override
	public CallerDisplay queryCallerByNumber(String number)
			throws SqliteException {
		String selection = "phone=?";
		String[] selectionArgs = { number };

		Uri uri = IndsDBProvider.GenerateUri(table);
		Cursor cursor = mDbHelper.query(uri, null, selection, selectionArgs,
				null);
		CallerDisplay result = null;

		// The phone column holds a single number per row after saveCallers, so an exact match on
		// one number finds the caller; no match returns null.
		if (cursor.moveToFirst()) {
			String res = cursor.getString(1);
			Type type = new TypeToken<CallerDisplay>() {
			}.getType();
			result = (CallerDisplay) G.fromJson(res, type);
		}
		cursor.close();
		return result;

	}

	@Override
	public List<CallerDisplay> getAllCallers() throws SqliteException {
		List<CallerDisplay> callers = new ArrayList<CallerDisplay>();

		Cursor c = mDbHelper.query(uri, null, null, null, null);
		CallerDisplay result = null;

		if (c != null) {

			if (c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// After saveCallers a caller with two valid mobiles has two rows, so it
					// appears twice in this list with different phone and id values.
					String res = c.getString(1);
					result = G.fromJson(res, CallerDisplay.class);
					callers.add(result);
					c.moveToNext();
				}
			}
		}
		c.close();

		return callers;
	}

	@Override
	public void saveCallers(ArrayList<CallerDisplay> Callers)
			throws SqliteException {
		// 客户通讯录数据中的复合数据元组处理（多个手机号换成多条记录返回）
		final ArrayList<CallerDisplay> clients = cloneCallerDisplay(Callers);

		Uri uri = IndsDBProvider.GenerateUri(table);
		// 删除表内所有数据，然后将新取得的数据重新添加
		mDbHelper.DeleteOnly(uri, null, null);
		ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();

		for (CallerDisplay a : clients) {
			ContentValues cv = new ContentValues();
			cv.put("id", a.getId());
			cv.put("name", a.getName());
			cv.put("json", G.toJson(a));
			cv.put("phone", a.getPhone());
			mDbHelper.AddNewInsertForTransaction(uri, cv, list);
		}
		// With no usable numbers nothing is queued, and the table stays empty after the delete.
		if (list.size() > 0) {
			mDbHelper.DoTransacetion(list);
		}

	}

	/**
	 * 客户通讯录数据中的复合数据元组处理（多个手机号换成多条记录返回）
	 * 
	 * @param Callerlist
	 * @return
	 */
	private ArrayList<CallerDisplay> cloneCallerDisplay(
			ArrayList<CallerDisplay> Callerlist) {
		ArrayList<CallerDisplay> list = new ArrayList<CallerDisplay>();
		for (CallerDisplay l : Callerlist) {

			// Phone text shorter than 11 characters is skipped as a whole before splitting, so
			// such a caller gets no rows at all.
			if ((l.getPhone() == null) || (l.getPhone().length() < 11)) {
				continue;
			}
			// Whitespace is removed before splitting on commas, so spaces inside a number do not
			// stop it from matching.
			final String[] tels = l.getPhone().replaceAll("\\s+", "")
					.split(",");

			for (int i = 0; i < tels.length; i++) {
				String tel = tels[i];
				// Only parts that pass RegUtils.isMobileNumber become rows; the others are
				// dropped.
				if (RegUtils.isMobileNumber(tel)) {
					CallerDisplay c = (CallerDisplay) l.clone();
					// A clone that comes back null is skipped, so that number is lost rather than
					// stored without a copy.
					if (c != null) {
						c.setPhone(tel);
						// The new id is the original id with the part's position appended: for id
						// "c7" with valid parts at positions 0 and 2, the ids are "c70" and "c72".
						c.setId(l.getId() + i);
						list.add(c);
					}
				}
			}
		}
		return list;
	}

	@Override
	public void insertCaller(CallerDisplay caller) throws SqliteException {
		ContentValues cv = new ContentValues();

		cv.put("id", caller.getId());
		cv.put("name", caller.getName());
		cv.put("phone", caller.getPhone());
		cv.put("json", G.toJson(caller));

		// The caller is stored as one row with its phone field as given; unlike saveCallers, no
		// splitting or mobile check is done here.
		mDbHelper.InsertOnly(uri, cv);
	}

}
