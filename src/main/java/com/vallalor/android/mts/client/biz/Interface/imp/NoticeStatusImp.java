/*
 * Keeps read receipts for notices in the NoticeRead table and moves them through an upload cycle
 * that its uploaded column tracks. saveNewNoticeStatus records a read time and sets readStatus to
 * 1 on the notice itself, with both writes queued into one operation list. getNoticeStatus and
 * countOfNoticeStatus see only rows with uploaded = 0. uploadedNoticeStatus then sets uploaded = 1
 * for the given ids and removeNoticeStatus deletes those rows, so marking must come before
 * removal. The two methods that write in this cycle lock on the application context.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.NoticeStatusInterface;
import com.vallalor.android.mts.client.entity.biz.NoticeReq;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeStatusImp implements NoticeStatusInterface {
	
	Context mContext;
	IndsDBHelper mDbHelper;
	/**
	 * Built once per instance; every method works on this table, and saveNewNoticeStatus also
	 * writes to the Notice table.
	 */
	Uri uri=IndsDBProvider.GenerateUri("NoticeRead");
	public NoticeStatusImp(Context context){
		mContext=context;
		mDbHelper= new IndsDBHelper(mContext);
	}
	
	
	@Override
	public  List<NoticeReq>  getNoticeStatus()throws SqliteException {
		Cursor c = null;
		List<NoticeReq> result= new ArrayList<NoticeReq>();
		String selection = "uploaded=?";
		String[] selectionArgs = {  "0" };
		try {
			// A null projection returns all columns, which covers both noticeId and readTime read
			// by getNoticeStatusFromCursor.
			c = mDbHelper.query(uri, null, selection, selectionArgs, null);
			
			
			// moveToFirst is false on an empty result, so having no pending rows gives an empty
			// list, not null.
			if (c != null && c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					result.add(getNoticeStatusFromCursor(c));
					c.moveToNext();
				}
			}
			c.close();
			return  result;
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}
	}
	

	@Override
	public int countOfNoticeStatus() throws SqliteException {
		String selection = "uploaded=?";
		String[] selectionArgs = {  "0" };
		return mDbHelper.GetCountOfTable(uri,selection, selectionArgs);
	}
	
	@Override
	public void saveNewNoticeStatus(String noticeId) throws SqliteException{
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		Uri NoticeUri=IndsDBProvider.GenerateUri("Notice",noticeId);
		ContentValues values= new ContentValues();
		values.put("noticeId", noticeId);
		values.put("readTime", new Date().getTime());
		mDbHelper.AddNewInsertForTransaction(uri, values, operations);
		 // A fresh ContentValues keeps noticeId and readTime out of the Notice update.
		 values= new ContentValues();
		values.put("readStatus", 1);
		// No selection is given, so which rows change is set by NoticeUri alone, built from the
		// same noticeId.
		mDbHelper.AddNewUpdateForTransaction(NoticeUri, values, null, null, operations);
		
		// Both queued operations reach the helper here in a single call.
		mDbHelper.DoTransacetion(operations);
	}
	
	@SuppressWarnings("static-access")
	private NoticeReq getNoticeStatusFromCursor(Cursor cursor) {
		NoticeReq status=new NoticeReq();
		status.setNoticeId(cursor.getString(cursor.getColumnIndex("noticeId")));
		status.setReadTime(cursor.getLong(cursor.getColumnIndex("readTime")));
		return status;
	}
	

	@Override
	public List<String> getNoticeStatusIds() throws SqliteException {
		
		Cursor c = null;
		List<String> ids= new ArrayList<String>();
		String[] columns = new String[] { "noticeId"};
		try {
			// There is no selection, so ids of both uploaded and pending rows are returned.
			c = mDbHelper.query(uri, columns, null, null, null);
			
			if (c != null && c.moveToFirst()) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// Column 0 is noticeId, the only column projected.
					ids.add(c.getString(0));
					
					c.moveToNext();
				}
			}
			c.close();
			return ids;
		} catch (SqliteException e) {
			if (c != null)
				c.close();
			throw e;
		}
	}
	
	
	@Override
	public void removeNoticeStatus() throws SqliteException{
		// getApplicationContext gives the same object to every instance in the app, so this delete
		// and uploadedNoticeStatus never run at the same time.
		synchronized (mContext.getApplicationContext()) {
			String selection = "uploaded=?";
			String[] selectionArgs = {  "1" };
			 mDbHelper.DeleteOnly(uri, selection, selectionArgs);
			 return;
		}
		
	}
	 
	
	@Override
	public void uploadedNoticeStatus(List<NoticeReq> res) throws SqliteException{
		synchronized (mContext.getApplicationContext()) {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// One update per entry, keyed by noticeId; an empty list leaves operations empty, and
			// a repeated id just sets uploaded to 1 again.
			for(NoticeReq re : res ){
				ContentValues values= new ContentValues();
				values.put("uploaded", 1);
				String selection = "noticeId= ?";
				String[] selectionArgs = { re.getNoticeId() };
				mDbHelper.AddNewUpdateForTransaction(uri, values, selection, selectionArgs, operations);
			}
			mDbHelper.DoTransacetion(operations);
			return;
		}
	}
	
}
