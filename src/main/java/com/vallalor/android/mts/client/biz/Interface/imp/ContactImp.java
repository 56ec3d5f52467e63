/*
 * Reads and writes the ContactInfo table through IndsDBHelper, turning rows into ContactInfo
 * objects and syncing downloaded Outworker records into it. The constructor builds one helper and
 * one table URI that every query shares, and GetContactInfoFromCursor is the single row mapper
 * behind all reads. saveContacts collects deletes, inserts and updates into one
 * ContentProviderOperation batch, runs it, then stores the server timestamp in default shared
 * preferences. Most reads close the cursor and rethrow a SqliteException, but queryContactsForType
 * swallows it and returns null.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.ContactInterface;
import com.vallalor.android.mts.client.biz.protocal.contact.Outworker;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.utils.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactImp implements ContactInterface {
	
	Context mContext;
	IndsDBHelper mDbHelper;
	Uri uri;
	public ContactImp(Context context){
		// Keeping the application context rather than the caller's lets this object outlive an
		// Activity without holding on to it.
		mContext=context.getApplicationContext();
		mDbHelper=new IndsDBHelper(mContext);
		uri=IndsDBProvider.GenerateUri("ContactInfo");
	}
	@Override
	public List<ContactInfo> getAllContacts() throws SqliteException {
		// Contacts come back sorted alphabetically by the stored pinyin spelling, which
		// saveContacts derives from the name.
		String orderby="pinyin asc";
		Cursor c=null;
		List<ContactInfo> result=new ArrayList<ContactInfo>();
		try{
			c=mDbHelper.query(uri, null, null, null, orderby);
			if(null!=c && c.moveToFirst()){
				c.moveToFirst();
				while(!c.isAfterLast()){
					ContactInfo ci=GetContactInfoFromCursor(c);
					result.add(ci);
					c.moveToNext();
				}
			}
			
			c.close();
		}catch(SqliteException e){
			if(null!=c){
				c.close();
			}
			throw e;
		}
		return result;
	}
	@Override
	public List<ContactInfo> queryContactsForType(int type) throws SqliteException{
		String orderby="pinyin asc";
		String selection="ptt=?";
		String[] selectionArgs=new String[]{String.valueOf(type)};
		Cursor c=null;
		List<ContactInfo> result=new ArrayList<ContactInfo>();
		try{
			c=mDbHelper.query(uri, null, selection, selectionArgs, orderby);
			if(null!=c && c.moveToFirst()){
				c.moveToFirst();
				while(!c.isAfterLast()){
					ContactInfo ci=GetContactInfoFromCursor(c);
					result.add(ci);
					c.moveToNext();
				}
			}
			c.close();
		}
		catch(SqliteException e){
			if(null!=c){
				c.close();
			}
			// Unlike the other reads, a query failure here yields null instead of an exception, so
			// callers must handle a null list as well as an empty one.
			result=null;
		}
		return result;
	}
	/**
	 * Reads every field by column name, so it needs a cursor whose projection includes all twelve
	 * columns; the queries in this class pass a null projection, which returns all of them.
	 */
	private ContactInfo GetContactInfoFromCursor(Cursor c){
		ContactInfo ci=new ContactInfo();
		ci.setId(c.getString(c.getColumnIndex("id")));
		ci.setName(c.getString(c.getColumnIndex("name")));
		ci.setTelephone(c.getString(c.getColumnIndex("telephone")));
		ci.setDepartmentName(c.getString(c.getColumnIndex("departmentName")));
		ci.setDepartmentId(c.getString(c.getColumnIndex("departmentId")));
		ci.setEmail(c.getString(c.getColumnIndex("email")));
		ci.setDuty(c.getString(c.getColumnIndex("duty")));
		ci.setEnterpriseId(c.getString(c.getColumnIndex("enterpriseId")));
		ci.setMobileType(c.getInt(c.getColumnIndex("mobileType")));
		ci.setPtt(c.getInt(c.getColumnIndex("ptt")));
		ci.setSortId(c.getString(c.getColumnIndex("sortId")));
		ci.setPinyin(c.getString(c.getColumnIndex("pinyin")));
		return ci;
	}
	@Override
	public void saveContacts(final List<Outworker> oworks,final String timeStamp) throws SqliteException {
		Uri OutworkerUri=IndsDBProvider.GenerateUri("ContactInfo");
		String whereclause="ID=?";
		String[] whereagrs=new String[1];
		ArrayList<ContentProviderOperation> ops=new ArrayList<ContentProviderOperation>();
		// Each record is looked up by id first: status 2 removes an existing row, status 1 inserts
		// a new row or updates the existing one, and any other status is skipped.
		for(Outworker ow:oworks){
			whereagrs[0]=ow.getId();
			int resultcount=mDbHelper.GetCountOfTable(OutworkerUri, whereclause, whereagrs);
            if(ow.getStatus()==2)
            {
            	// A delete is queued only when the row exists, so an unknown id with status 2 adds
            	// nothing to the batch.
            	if(resultcount>0){	
            		mDbHelper.AddNewDeleteForTransaction(OutworkerUri, whereclause, whereagrs, ops);
            	}
            }else if(ow.getStatus()==1){
            	ContentValues values=new ContentValues();            	
            	// A blank or whitespace-only name is replaced by the number, which also feeds the
            	// pinyin below; for example name "  " with number "1380" stores "1380" as the
            	// name.
            	if (TextUtils.isEmpty(ow.getName()) || TextUtils.isEmpty(ow.getName().trim())) {
            		ow.setName(ow.getNumber());
				}
            	values.put("name", ow.getName());
            	values.put("departmentName", ow.getDepartmentName());
            	values.put("departmentId", ow.getDepartmentId());
            	values.put("email", ow.getEmail());
            	values.put("duty", ow.getDuty());
            	values.put("enterpriseId", ow.getEnterpriseId());
            	values.put("telephone", TextUtils.isEmpty(ow.getNumber())?"":ow.getNumber());
            	// Rows without a sort id get "9999999", so under the sortId ordering in
            	// queryContactsByOrganization they come after rows with lower sort ids.
            	values.put("sortId", TextUtils.isEmpty(ow.getSortId())?"9999999":ow.getSortId());
            	values.put("mobileType", ow.getMobileType());
            	String pinyin = DataUtil.getPinyinString(ow.getName());
				values.put("pinyin",pinyin);
				values.put("ptt", ow.getTalkStatus());
				// The id column is set only on insert; an update finds the row by the same id
				// through the where clause.
				if(resultcount==0){
					values.put("id", ow.getId());
					mDbHelper.AddNewInsertForTransaction(OutworkerUri, values, ops);
				}else{				
					mDbHelper.AddNewUpdateForTransaction(OutworkerUri, values, whereclause, whereagrs, ops);
				}
            }
		}
		// When every record is skipped or the list is empty, no transaction is sent, but the
		// timestamp below is still saved.
		if(ops.size()>0){
			mDbHelper.DoTransacetion(ops);
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit(); 
		editor.putString("PREFERENCE_OUTWORKER_DOWNLOAD_TIMESTAMP",
				timeStamp);
		// commit writes synchronously, so the timestamp is stored when this method returns.
		editor.commit();
	}
	@Override
	public ContactInfo queryContactByNumber(String number) throws SqliteException {
		String selection="telephone=?";
		String[] selectArgs=new String[]{number};
		Cursor c=null;
		ContactInfo result=null;
		try{
			c=mDbHelper.query(uri, null, selection, selectArgs, null);
			// Only the first matching row is used when several contacts share a telephone value,
			// and no match returns null.
			if(c.moveToFirst()){
				result=GetContactInfoFromCursor(c);
			}
			c.close();
		}catch(SqliteException e){
			if(null!=c){
				c.close();
			}
			throw e;
		}
		return result;
	}
	@Override
	public List<ContactInfo> queryContactsByOrganization(String id) throws SqliteException{
		String selection="departmentId=?";
		String[] selectArgs=new String[]{id};
		// Within a department, contacts sort by sortId, then pinyin, then telephone to break ties.
		String orderby = "sortId asc,pinyin asc,telephone asc";
		Cursor c=null;
		List<ContactInfo> result=new ArrayList<ContactInfo>();
		try{
			c=mDbHelper.query(uri, null, selection, selectArgs, orderby);
			if(null!=c && c.moveToFirst()){
				c.moveToFirst();
				while(!c.isAfterLast()){
					ContactInfo ci=GetContactInfoFromCursor(c);
					result.add(ci);
					c.moveToNext();
				}
			}
			c.close();
		}catch(SqliteException e){
			if(null!=c){
				c.close();
			}
			throw e;
		}
		return result;
	}
}
