package com.vallalor.android.mts.client.sqlite;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Content provider over the app's local database. URIs: content://AUTHORITY/database/table[/id]
 * (the id segment selects the rows whose id column equals it) and
 * content://AUTHORITY/database/sqlstring/sql (runs the given SQL).
 */
public class IndsDBProvider extends ContentProvider {

	public static final String AUTHORITY = "com.vallalor.android.mts.client.db";

	private static final String TYPE = "database";
	private static final String TYPE_SQLSTRING = "sqlstring";
	private static final Uri CONTENT_DB_URI = Uri.parse("content://" + AUTHORITY + "/" + TYPE);

	/** Table name and column definitions of every table the DAOs use. */
	private static final String[][] TABLES = {
			{ "AdminContacts", "id TEXT, name TEXT, time INTEGER" },
			{ "ApplicationContacts", "id TEXT, name TEXT, time INTEGER" },
			{ "Attendance", "id TEXT, signIn TEXT, signOut TEXT, workTime TEXT" },
			{ "CallerDisplay", "id TEXT, json TEXT, name TEXT, phone TEXT" },
			{ "Client", "id TEXT, name TEXT, contact TEXT, phone TEXT, email TEXT, province TEXT, city TEXT, county TEXT, "
					+ "address TEXT, latitude REAL, longitude REAL, isCommit INTEGER, modifyTime TEXT, type INTEGER, "
					+ "code TEXT, client_type TEXT, client_group TEXT, group_id TEXT, location TEXT, crope TEXT" },
			{ "ContactInfo", "id TEXT, name TEXT, telephone TEXT, departmentName TEXT, departmentId TEXT, email TEXT, "
					+ "duty TEXT, enterpriseId TEXT, mobileType INTEGER, ptt INTEGER, sortId INTEGER, pinyin TEXT" },
			{ "Crash", "id TEXT, addTime INTEGER, json TEXT" },
			{ "Customer", "id TEXT, name TEXT, pinyin TEXT, code TEXT, editTime INTEGER, address TEXT, latitude REAL, "
					+ "longitude REAL, telephone TEXT, email TEXT, contactName TEXT, dept TEXT, customer_group TEXT, "
					+ "type TEXT, businessScope TEXT, outworkerId TEXT, enterpriseName TEXT" },
			{ "DICTIONARY", "id TEXT, type INTEGER, key TEXT, value_string TEXT" },
			{ "LeaveLog", "id TEXT, startTime INTEGER, endTime INTEGER, type INTEGER, status INTEGER, reason TEXT, "
					+ "addTime INTEGER, editTime INTEGER, rejecterName TEXT" },
			{ "LocItem", "source INTEGER, type INTEGER, result INTEGER, deviation INTEGER, time INTEGER, "
					+ "longitude INTEGER, latitude INTEGER, reLongitude INTEGER, reLatitude INTEGER, altitdue INTEGER, "
					+ "speed INTEGER, direction INTEGER, hoffset INTEGER, remark TEXT" },
			{ "Measure", "id TEXT, name TEXT, startTime INTEGER, endTime INTEGER, area REAL, mu REAL, perimeter REAL, "
					+ "isFinished INTEGER, locations TEXT" },
			{ "Notice", "id TEXT, name TEXT, addTime INTEGER, readStatus INTEGER, Json TEXT" },
			{ "NoticeRead", "noticeId TEXT, readTime INTEGER, uploaded INTEGER DEFAULT 0" },
			{ "PTT", "id TEXT, main TEXT, sub TEXT, time INTEGER, type INTEGER, json TEXT" },
			{ "recentOftenVisit", "id INTEGER PRIMARY KEY AUTOINCREMENT, customerId TEXT, customerName TEXT, "
					+ "endTime INTEGER, visitCount INTEGER" },
			{ "Schedule", "id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, record_date TEXT, "
					+ "remind_time TEXT, remind TEXT, shake TEXT, ring TEXT" },
			{ "SmsFilterTable", "number TEXT PRIMARY KEY, name TEXT, sendTime INTEGER, version INTEGER" },
			{ "SmsWhistList", "number TEXT PRIMARY KEY, name TEXT" },
			{ "system_report", "id TEXT, startTime INTEGER, endTime INTEGER, readTime INTEGER DEFAULT 0" },
			{ "TaskResult", "id TEXT, remark TEXT, important INTEGER, json TEXT" },
			{ "TaskResult_Finish", "id TEXT, json TEXT" },
			{ "Temp_Template", "id TEXT, addTime INTEGER, title TEXT, type INTEGER, descr TEXT, Json TEXT" },
			{ "Visit", "id TEXT, logId TEXT, customerId TEXT, remark TEXT" },
			{ "VisitResults", "templateId TEXT, json TEXT" },
			{ "WorkRePly", "id TEXT, mdn TEXT, replyId TEXT, replyNum INTEGER, createTime INTEGER" },
			{ "WorkResult", "id TEXT, name TEXT, json TEXT, templateId TEXT, state INTEGER, addtime INTEGER" },
			{ "WorkResult_Finish", "id TEXT, name TEXT, json TEXT, templateId TEXT, state INTEGER, addtime INTEGER" },
	};

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, "mts.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String[] table : TABLES) {
				db.execSQL("CREATE TABLE " + table[0] + " (" + table[1] + ")");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static DBHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<String> segments = uri.getPathSegments();
		if (TYPE_SQLSTRING.equals(segments.get(1))) {
			Cursor c = db.rawQuery(segments.get(2), selectionArgs);
			// Stepping the cursor runs the statement, also for REPLACE and other non-queries.
			c.getCount();
			return c;
		}
		Cursor c = db.query(segments.get(1), projection, where(uri, selection), args(uri, selectionArgs), null, null,
				sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(1);
		long rowId = dbHelper.getWritableDatabase().insertOrThrow(table, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(GenerateUri(table), rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete(uri.getPathSegments().get(1), where(uri, selection),
				args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().update(uri.getPathSegments().get(1), values,
				where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Runs the whole batch in one transaction: it is applied entirely or not at all.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/** The caller's selection, plus "id=?" when the URI names a row. */
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 3)
			return selection;
		return TextUtils.isEmpty(selection) ? "id=?" : "(" + selection + ") AND id=?";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() < 3)
			return selectionArgs;
		String[] result = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
		result[result.length - 1] = segments.get(2);
		return result;
	}

	public static Uri GenerateUri(String tableName) {
		return CONTENT_DB_URI.buildUpon().appendPath(tableName).build();
	}

	public static Uri GenerateUri(String tableName, String id) {
		Uri uri = GenerateUri(tableName);
		if (!TextUtils.isEmpty(id))
			uri = uri.buildUpon().appendPath(id).build();
		return uri;
	}

	public static Uri GenerateSqlStringUri(String sql) {
		return CONTENT_DB_URI.buildUpon().appendPath(TYPE_SQLSTRING).appendPath(sql).build();
	}

	/**
	 * Deletes every row of every table.
	 */
	public static void ClearDatabase() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (String[] table : TABLES) {
			db.delete(table[0], null, null);
		}
	}
}
