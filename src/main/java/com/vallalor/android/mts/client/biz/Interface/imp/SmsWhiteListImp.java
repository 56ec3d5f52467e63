/*
 * Keeps a white list of phone numbers with names in the SmsWhistList table and reads rows back as
 * WhiteNumber objects through WhiteNumber.fromCursor. Entries are written either by deleting and
 * re-inserting a number or by raw REPLACE SQL. Lookups, counting and removal by number go through
 * the helper with the table URI. Removal also sets a static flag on
 * Activity_Setting_SmsCard_Advanced, and it is the only write in this class that does so.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.SmsWhiteListInterface;
import com.vallalor.android.mts.client.biz.background.telephony.WhiteNumber;
import com.vallalor.android.mts.client.biz.setting.Activity_Setting_SmsCard_Advanced;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public class SmsWhiteListImp  implements SmsWhiteListInterface {
	Context mContext;
	IndsDBHelper mDbHelper;

	String[] allColumn = new String[] { "name", "number" };
	Uri  uri;
	public SmsWhiteListImp(Context context) {
		mContext = context;
		mDbHelper = new IndsDBHelper(mContext);
		uri=IndsDBProvider.GenerateUri("SmsWhistList");
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String quoteSql(String value) {
		// Null turns into the bare word null, so it is stored as the text 'null'.
		return value == null ? "null" : value.replace("'", "''");
	}

	@Override
	public void saveOrUpdateWhiteNumber(WhiteNumber whiteNumber)throws SqliteException {
		ContentValues values = new ContentValues();
		values.put("number", whiteNumber.getNumber());
		values.put("name", whiteNumber.getName());
		// Deleting the rows for this number first means a repeated save leaves one row instead of
		// adding another; the delete and the insert are two separate helper calls.
		mDbHelper.DeleteOnly(uri, "number =? ", new String[] { whiteNumber.getNumber() });
		mDbHelper.InsertOnly(uri, values);
	}
	
	@Override
	public void replaceWhiteNumber(WhiteNumber whiteNumber)throws SqliteException {
	 	// REPLACE swaps out an existing row only where a unique or primary key on the table
	 	// conflicts; otherwise it inserts.
	 	String sql ="REPLACE INTO SmsWhistList (number,name) VALUES ('"+quoteSql(whiteNumber.getNumber())+"','"+quoteSql(whiteNumber.getName())+"')";
	 	mDbHelper.querySql(sql);
	}
	
	@Override
	public List<WhiteNumber> getAllWhiteNumber()throws SqliteException {
	 
		List<WhiteNumber> whiteList = new ArrayList<WhiteNumber>();
		try {

			Cursor c = mDbHelper.query( uri, allColumn, null, null, null);
			// An empty table leaves the list empty; the result is never null.
			if (c != null && c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					WhiteNumber whiteNumber = WhiteNumber.fromCursor(c);
					whiteList.add(whiteNumber);
					c.moveToNext();
				}
			}
			if (c != null)
				c.close();

		} catch (SqliteException e) {

			throw e;
		}
		return whiteList;

	}

	@Override
	public void removeWhiteNumber(String number )throws SqliteException{
		 
		String selection = "number =? ";
		String[] selectionArgs = { number };
		mDbHelper.DeleteOnly(uri, selection, selectionArgs);
		
		// Set only after the delete returns, so a delete that throws leaves the flag unchanged.
		Activity_Setting_SmsCard_Advanced.isWhiteListChange = true;
		
	}

	@Override
	public int getAllWhiteNumberCount()throws SqliteException {
		// No selection is given, so every row is counted.
		return mDbHelper.GetCountOfTable(uri,null,null);
 
	}

	@Override
	public WhiteNumber getWhiteNumber(String whiteNumber)throws SqliteException {
		WhiteNumber result = null;
		try {
			String selection = "number =? ";
			String[] selectionArgs = { whiteNumber };
			Cursor c = mDbHelper.query( uri, allColumn, selection, selectionArgs,
					null);
			// Null is returned when the number is not in the list; with several matches only the
			// first is used.
			if (c != null && c.moveToFirst()) { 
					result = WhiteNumber.fromCursor(c);
				}
			 
			if (c != null)
				c.close();

		} catch (SqliteException e) {

			throw e;
		}
		return result;

	}

}
