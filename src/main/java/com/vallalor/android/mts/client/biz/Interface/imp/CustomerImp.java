/*
 * Stores and reads customers in the Customer table through IndsDBHelper and maps rows to Customer
 * objects with GetCustomerFromCursor. saveCustomers replaces the whole table, while updateLocation
 * changes the coordinates of a single row in place. Lookups cover one customer by id, by telephone
 * or by linked visit, pages of customers that leave out one id, counts, and the earliest edit
 * time. Most reads close their cursor before rethrowing a SqliteException.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.CustomerInterface;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerImp implements CustomerInterface {
	private final static String TAG="CustomerImp";
	Context mContext;
	IndsDBHelper dbHelper;
	public CustomerImp(Context context){
		mContext=context;
		dbHelper=new IndsDBHelper(mContext);
	}
    String[] columns=new String[]{"id","name","longitude","latitude","code","telephone","address","email","editTime","pinyin","dept","customer_group","type","businessScope"};
	/**
	 * Fields are read by name and include contactName, so any query feeding this mapper must
	 * select that column; the null projections here and the join in getVisitCustomerByVisitId both
	 * do.
	 */
	private Customer GetCustomerFromCursor(Cursor c){
		Customer cs=new Customer();
		cs.setId(c.getString(c.getColumnIndex("id")));
		cs.setName(c.getString(c.getColumnIndex("name")));
		cs.setPinyin(c.getString(c.getColumnIndex("pinyin")));
		cs.setAddress(c.getString(c.getColumnIndex("address")));
		cs.setCode(c.getString(c.getColumnIndex("code")));
		cs.setEditTime(c.getLong(c.getColumnIndex("editTime")));
		cs.setEmail(c.getString(c.getColumnIndex("email")));
		cs.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
		cs.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
		cs.setTelephone(c.getString(c.getColumnIndex("telephone")));
		cs.setContactPerson(c.getString(c.getColumnIndex("contactName")));
		cs.setDept(c.getString(c.getColumnIndex("dept")));
		cs.setGroupName(c.getString(c.getColumnIndex("customer_group")));
		cs.setType(c.getString(c.getColumnIndex("type")));
		cs.setBusinessScope(c.getString(c.getColumnIndex("businessScope")));
		return cs;
	}
	/**
	 * Default sort key shared by the queries; getCustomers appends its paging clause to it.
	 */
	String orderby="pinyin";
	String table="Customer";
	@Override
	public Customer getCustomerByUserIdAndId(String outworker,String customerid) throws SqliteException {
		// Only the customer id filters the row, and the result is null when no customer has that
		// id.
		String selection="id=?";
		String[] selectionArgs=new String[]{customerid};
		Uri uri=IndsDBProvider.GenerateUri(table);
		Customer result=null;
		Cursor c=null;
		try{
		   c=dbHelper.query(uri, null, selection, selectionArgs, orderby);
		   if(c.moveToFirst()){
			   result=GetCustomerFromCursor(c);
		   }
		   if(null!=c){
			   c.close();
		   }
		}catch(SqliteException e){
			if(null!=c){
				 c.close();
			}
			throw e;
		}
		return result;
	}
	@Override
	public List<Customer> getCustomers(String outworker,String visitCustomerId, int limit, int offset) throws SqliteException{
		Uri uri = IndsDBProvider.GenerateUri(table);
		String selection="id!=?";
		String[] selectionArgs=new String[]{visitCustomerId};
		// The limit and offset are appended to the sort string. For example, limit 20 and offset
		// 40 give "pinyin limit 20 offset 40", which returns the 41st to 60th customers by pinyin,
		// leaving out the one whose id is visitCustomerId.
		String order = orderby + " limit " + limit + " offset " + offset;
		List<Customer> CustomerList=new ArrayList<Customer>();
		
		Cursor c=null;
		try{
			
			c=dbHelper.query(uri, null, selection, selectionArgs, order);
			if(null!=c && c.moveToFirst()){
				c.moveToFirst();
				while(!c.isAfterLast()){
					Customer info=GetCustomerFromCursor(c);
					CustomerList.add(info);
					c.moveToNext();
			    }
		    }
			c.close();
		}catch(SqliteException se){
			if(null!=c){
				 c.close();
			}
			throw se;
		}
		return CustomerList;
	}
	@Override
	public Customer getVisitCustomerByVisitId(String visitid) throws SqliteException {
		// Joins through the visit table to find the customer that the visit points at; the select
		// list names every column the mapper reads, including contactName.
		String sql="select c.id,c.name,c.pinyin,c.code,c.editTime,c.address,c.latitude,c.longitude,c.telephone,c.email,c.contactName, c.dept, c.customer_group, c.type, c.businessScope from customer c inner join visit v on v.customerId=c.id where v.id=?";
		String[] selectionArgs=new String[]{visitid};
		Customer result=null;
		Cursor c=null;
		try{
		   c=dbHelper.querySql(sql, selectionArgs);
		   if(c.moveToFirst()){
			   result=GetCustomerFromCursor(c);
		   }
		   if(null!=c){
			   c.close();
		   }
		}catch(SqliteException e){
			if(null!=c){
				 c.close();
			}
			throw e;
		}
		return result;
	}
	@Override
	public int getCustomerCount(String outworker) throws SqliteException {
		Uri uri=IndsDBProvider.GenerateUri(table);
		// Counts only customers whose stored outworkerId equals the argument, which is the value
		// saveCustomers writes from getOutworkId.
		String selection="outworkerId=?";
		String[] selectionArgs=new String[]{outworker};
		return dbHelper.GetCountOfTable(uri, selection, selectionArgs);
	}
	@Override
	public void updateLocation(String customerId, double lat, double lon) throws SqliteException {
		ContentValues values=new ContentValues();
		values.put("latitude", Double.valueOf(lat));
		values.put("longitude", Double.valueOf(lon));
		// The customer id is part of the URI, so the update is addressed to that row and no where
		// clause is given.
		Uri uri=IndsDBProvider.GenerateUri(table, customerId);
		dbHelper.UpdateOnly(uri, values, null, null);		
	}
	@Override
	public int getCustomerCount(String outworker,String visitid) throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri(table);
		// Counts rows whose id differs from visitid, the same filter getCustomers uses, so it
		// gives the total to page through.
		String selection="id!=?";
		String[] selectionArgs=new String[]{visitid};
		return dbHelper.GetCountOfTable(uri, selection, selectionArgs);
	}
	@Override
	public Date getMinTime() throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri(table);
		String order = "editTime ASC";
		Cursor cursor = null;
		String editTimeStr = "";
		try {
			// Only editTime is fetched, in ascending order, so the first row holds the earliest
			// value; with no rows the empty string is passed to DateUtil.String2Date.
			cursor = dbHelper.query(uri, new String[] { "editTime" }, null, null, order);
			if( (cursor !=null )&& cursor.moveToFirst()){			
				editTimeStr = cursor.getString(0);			
			}
			cursor.close();
		}catch(SqliteException e){
			throw e;
		}
		return DateUtil.String2Date(editTimeStr);
	}
	@Override
	public void saveCustomers(List<Customer> customers) throws SqliteException {
		Uri uri=IndsDBProvider.GenerateUri(table);
		// Every existing customer is deleted first, as a separate call and not part of the insert
		// batch below, so a null list leaves the table empty.
		dbHelper.DeleteOnly(uri, null,null);
		ArrayList<ContentProviderOperation> ops=new ArrayList<ContentProviderOperation>();	
		if(null!=customers){
			for(Customer cs:customers){
				ContentValues cv=new ContentValues();
				cv.put("id", cs.getId());
				cv.put("name", cs.getName());
				cv.put("pinyin", cs.getPinyin());
				cv.put("dept", cs.getDept());
				cv.put("contactName", cs.getContactPerson());
				cv.put("address", cs.getAddress());
				cv.put("code", cs.getCode());
				// editTime is stored as a long, which matches how the mapper reads it with
				// getLong.
				cv.put("editTime", Long.valueOf(cs.getEditTime()));
				cv.put("email", cs.getEmail());
				cv.put("customer_group", cs.getGroupName());
				cv.put("latitude", cs.getLatitude());
				cv.put("longitude", cs.getLongitude());
				cv.put("outworkerId", cs.getOutworkId());
				cv.put("businessScope", cs.getBusinessScope());
				cv.put("telephone", cs.getTelephone());
				cv.put("type", cs.getType());
				cv.put("enterpriseName", cs.getEnterpriseName());
				dbHelper.AddNewInsertForTransaction(uri, cv, ops);
			}
			// All queued inserts are applied through one DoTransacetion call after the whole list
			// is built.
			dbHelper.DoTransacetion(ops);			
		}
	}

	@Override
	public Customer queryCustomerByNumber(String number) throws SqliteException {
		Customer result=null;
		String selection="telephone=?";
		String[] selectionArgs=new String[]{number};
		Uri uri=IndsDBProvider.GenerateUri("Customer");
		// The first row with a matching telephone is used, and no match gives null.
		Cursor c=dbHelper.query(uri, null, selection, selectionArgs, null);
		if(c.moveToFirst()){
		 result=GetCustomerFromCursor(c);
		}
		c.close();
		return result;
	}
	@Override
	public ArrayList<Customer> queryAllCustomers() throws SqliteException{
		
		Uri uri=IndsDBProvider.GenerateUri("Customer");
		Cursor c=null;
		ArrayList<Customer> result=new ArrayList<Customer>();
		try{
			c=dbHelper.query(uri, null, null, null, null);
			
			if((null!=c) && c.moveToFirst()){
				c.moveToFirst();
				while(!c.isAfterLast()){
					Customer customer=GetCustomerFromCursor(c);
					result.add(customer);
					c.moveToNext();
			   }
		   }
		}catch(SqliteException e){
			throw e;
		}finally{
			if(null!=c){
				 c.close();
			}
		}
	
		return result;
	}
}
