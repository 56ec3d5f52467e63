/*
 * Stores attendance records in the Attendance table, with each sign-in and sign-out SignInfo
 * serialized to JSON text by G and parsed back when read. saveAttendances replaces the whole
 * table, giving every row a new UUID id. getAttendances maps every row back to an Attendance, and
 * updateSignIn and updateSignOut rewrite one JSON column of the row with a given id.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.AttendanceInterface;
import com.vallalor.android.mts.client.entity.biz.Attendance;
import com.vallalor.android.mts.client.entity.biz.SignInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤打卡存储接口
 * 
 */
public class AttendanceImp implements AttendanceInterface {
	private static final String TAG = "AttendanceImp";
	private IndsDBHelper dbHelper;
	// 默认操作的表
	private String table = "Attendance";

	public AttendanceImp(Context context) {
		dbHelper = new IndsDBHelper(context);
	}

	/**
	 * 获取Attendance对象
	 * 
	 * @param cursor
	 * @return
	 */
	private Attendance getAttendanceFromCursor(Cursor cursor) {
		Attendance attendance = new Attendance();
		attendance.setId(cursor.getString(cursor.getColumnIndex("id")));

		String klangjs_in = cursor.getString(cursor.getColumnIndex("signIn"));
		String klangjs_out = cursor.getString(cursor.getColumnIndex("signOut"));

		// The JSON text in signIn and signOut is turned back into SignInfo objects; the id and
		// workTime columns are read as plain strings.
		attendance.setSignIn(G.fromJson(klangjs_in, SignInfo.class));
		attendance
				.setSignOut(G.fromJson(klangjs_out, SignInfo.class));
		attendance.setWorkTime(cursor.getString(cursor
				.getColumnIndex("workTime")));
		return attendance;
	}

	@Override
	public void saveAttendances(List<Attendance> attendances)
			throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri(table);
		// Every existing row is deleted before the new list is inserted, even when attendances is
		// null, in which case the table is left empty.
		dbHelper.DeleteOnly(uri, null, null);

		ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
		if (attendances != null) {
			for (Attendance a : attendances) {
				ContentValues cv = new ContentValues();
				// Ids are new UUIDs on every save, so ids read before a save no longer match any
				// row afterwards; updateSignIn and updateSignOut need ids read after the latest
				// save.
				cv.put("id", DataUtil.getUUID());
				String klangjs_in = G.toJson(a.getSignIn());
				String klangjs_out = G.toJson(a.getSignOut());
				cv.put("signIn", klangjs_in);
				cv.put("signOut", klangjs_out);
				cv.put("workTime", a.getWorkTime());
				dbHelper.AddNewInsertForTransaction(uri, cv, list);
			}
			// All inserts are queued into list and applied together in one batch call.
			dbHelper.DoTransacetion(list);
		}
	}

	@Override
	public List<Attendance> getAttendances() throws SqliteException {
		List<Attendance> attendances = new ArrayList<Attendance>();
		Uri uri = IndsDBProvider.GenerateUri(table);
		Cursor c = null;
		try {
			c = dbHelper.query(uri, null, null, null, null);
			// The cursor is null-checked and must have a first row before it is read, so an empty
			// table gives an empty list.
			if (c != null && c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					attendances.add(getAttendanceFromCursor(c));
					c.moveToNext();
				}
			}
		} catch (SqliteException e) {
			throw e;
		} finally {
			// The finally block closes the cursor on both the normal and the exception path.
			if (c != null)
				c.close();
		}
		return attendances;
	}

	@Override
	public void updateSignIn(String id, SignInfo signIn)
			throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri(table);
		String select = "id =? ";
		// Only the row with this id is changed, and only in the signIn column; the other columns
		// stay as they were.
		String[] args = { id };

		ContentValues cv = new ContentValues();
		String klangjs_in = G.toJson(signIn);
		cv.put("signIn", klangjs_in);

		dbHelper.UpdateOnly(uri, cv, select, args);
	}

	@Override
	public void updateSignOut(String id, SignInfo signOut)
			throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri(table);
		String select = "id =? ";
		String[] args = { id };

		ContentValues cv = new ContentValues();
		String klangjs_out = G.toJson(signOut);
		// Same as updateSignIn but for the signOut column, so each side of the attendance can be
		// updated on its own.
		cv.put("signOut", klangjs_out);

		dbHelper.UpdateOnly(uri, cv, select, args);
	}

}
