/*
 * Keeps a table of phone numbers with a name, a send time and a version, and reads rows back as
 * SmsFilter objects through SmsFilter.fromCursor. replaceSmsFilter writes a row with raw REPLACE
 * SQL and takes the version from a stored preference at write time. Lookups, counting and deletion
 * go through the helper with the table URI.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.SmsFilterInterface;
import com.vallalor.android.mts.client.biz.background.telephony.SmsFilter;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public class SmsFilterImp implements SmsFilterInterface {
	Context mContext;
	IndsDBHelper mDbHelper;
	/**
	 * Columns handed to SmsFilter.fromCursor by both read methods.
	 */
	String[] allColumn = new String[] { "name","number", "sendTime","version" };
	Uri    uri;

	public SmsFilterImp(Context context) {
		mContext = context;
		mDbHelper = new IndsDBHelper(mContext);
		uri=IndsDBProvider.GenerateUri("SmsFilterTable");
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String quoteSql(String value) {
		// Null turns into the bare word null, so it is stored as the text 'null'.
		return value == null ? "null" : value.replace("'", "''");
	}

	@Override
	public void replaceSmsFilter(SmsFilter smsFilter)throws SqliteException {
		 
	 	// Text fields are quoted, sendTime goes in as a bare number, and version is the preference
	 	// value, or 0 when it is unset. REPLACE removes an existing row only when the new one
	 	// conflicts on a unique or primary key; otherwise it adds a row.
	 	String sql ="REPLACE INTO SmsFilterTable (number,name,sendTime,version) VALUES ('"+quoteSql(smsFilter.getNumber())+"','"+quoteSql(smsFilter.getName())+"',"+smsFilter.getSendTime()+","+P.getSmsCardIntPerferenceValue(mContext,"PREFERENCE_CONFIG_SMSCARD_CONTENT_VERSION", 0)+" )";
	 	mDbHelper.querySql(sql);
	}
	
	
	@Override
	public void saveOrUpdateSmsFilter(SmsFilter smsFilter)throws SqliteException {
		 
	 	
	}


	@Override
	public SmsFilter getSmsFilterByNumber(String number)throws SqliteException {
		SmsFilter smsFilter = null;
		try {
			String selection = "number =? ";
			String[] selectionArgs = { number };
			Cursor c =mDbHelper.query( uri, allColumn, selection, selectionArgs,
					null);
			// Only the first row for the number is used; null is returned when none match.
			if (c != null && c.moveToFirst()) {
				smsFilter = SmsFilter.fromCursor(c);
				
			}
			if(c!=null  )
				c.close();
			
		} catch (SqliteException e) {
			
			throw e;
		}
		return smsFilter;

	}

	@Override
	public List<SmsFilter> getAllSmsFilter()throws SqliteException {
		List<SmsFilter> smsFilterList = new ArrayList<SmsFilter>();
		try {

			Cursor c =mDbHelper.query( uri, allColumn, null, null,
					null);
			// An empty table leaves the list empty; the method never returns null.
			if (c != null && c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					SmsFilter smsFilter = SmsFilter.fromCursor(c);
					smsFilterList.add(smsFilter);
					c.moveToNext();
				}
			}
			if(c!=null  )
				c.close();
			
			
			
		} catch (SqliteException e) {
			
			throw e;
		}
		return smsFilterList;

	}

	
	@Override
	public int getAllSentHistoryCount() throws SqliteException{
		 
		// No selection is given, so every row is counted.
		return mDbHelper.GetCountOfTable(uri, null, null);
	}
	

	@Override
	public void removeHistoryNumber(String number)throws SqliteException{
		String selection = "number =? ";
		String[] selectionArgs = { number };
		// Deletes every row with exactly this number.
		mDbHelper.DeleteOnly( uri, selection, selectionArgs);
	}
	 
	
	 
}
