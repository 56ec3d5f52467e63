/*
 * Keeps a per-customer visit history in the recentOftenVisit table, holding the customer id and
 * name, the last end time and a visit count. saveOrUpdateVisitResult inserts a customer the first
 * time it is seen; on later saves it rewrites the name and end time and adds one to the count. The
 * two getSorted methods return every row ranked by count or by recency, each mapped the same way
 * and logged. The boolean methods answer from row counts.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.vallalor.android.mts.client.biz.Interface.CustomerRecentOftenVisitInterface;
import com.vallalor.android.mts.client.biz.protocal.entity.visit.RecentOftenVisitResult;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public class CustomerRecentOftenVisitImp implements CustomerRecentOftenVisitInterface{
	Context mContext;
	IndsDBHelper mDbHelper;
	Uri uri;
	public CustomerRecentOftenVisitImp(Context context){
		mContext=context;
		mDbHelper=new IndsDBHelper(mContext);
		uri=IndsDBProvider.GenerateUri("recentOftenVisit");
	}
	@Override
	public List<RecentOftenVisitResult> getSortedCustomerNameByVisitCount() throws SqliteException {
		List<RecentOftenVisitResult> resultlist=new ArrayList<RecentOftenVisitResult>();
		//按拜访次数倒序排列
		String orderby="visitCount desc";
		Cursor c=mDbHelper.query(uri, null, null, null, orderby);
		if(null!=c && c.moveToFirst()){
			c.moveToFirst();
			while(!c.isAfterLast()){
				RecentOftenVisitResult result=new RecentOftenVisitResult();
				result.setId(c.getInt(c.getColumnIndex("id")));
				result.setCustomerId(c.getString(c.getColumnIndex("customerId")));
				result.setCustomerName(c.getString(c.getColumnIndex("customerName")));
				result.setEndTime(c.getLong(c.getColumnIndex("endTime")));
				result.setVisitCount(c.getInt(c.getColumnIndex("visitCount")));
				Log.i("recentOftenVisit", result.toString());
				resultlist.add(result);
				c.moveToNext();
			}
		}
		c.close();
		return resultlist;
	}
	@Override
	public List<RecentOftenVisitResult> getSortedCustomerNameByEndTime() throws SqliteException {
		List<RecentOftenVisitResult> resultlist=new ArrayList<RecentOftenVisitResult>();
		// Most recent visit first, by the stored end time.
		String orderby="endTime desc";
		Cursor c=mDbHelper.query(uri, null, null, null, orderby);
		if(null!=c && c.moveToFirst()){
			c.moveToFirst();
			while(!c.isAfterLast()){
				RecentOftenVisitResult result=new RecentOftenVisitResult();
				result.setId(c.getInt(c.getColumnIndex("id")));
				result.setCustomerId(c.getString(c.getColumnIndex("customerId")));
				result.setCustomerName(c.getString(c.getColumnIndex("customerName")));
				result.setEndTime(c.getLong(c.getColumnIndex("endTime")));
				result.setVisitCount(c.getInt(c.getColumnIndex("visitCount")));
				Log.i("recentOftenVisit", result.toString());
				resultlist.add(result);
				c.moveToNext();
			}
		}
		c.close();
		return resultlist;
	}
	public List<RecentOftenVisitResult> getVisitResult(Cursor c) throws SqliteException {
		List<RecentOftenVisitResult> resultlist=new ArrayList<RecentOftenVisitResult>();
		// The cursor argument is replaced by a new query with no ordering, so the cursor the
		// caller passes is never read.
		c=mDbHelper.query(uri, null, null, null, null);
		if(null!=c && c.moveToFirst()){
			c.moveToFirst();
			while(!c.isAfterLast()){
				RecentOftenVisitResult result=new RecentOftenVisitResult();
				result.setId(c.getInt(c.getColumnIndex("id")));
				result.setCustomerId(c.getString(c.getColumnIndex("customerId")));
				result.setCustomerName(c.getString(c.getColumnIndex("customerName")));
				result.setEndTime(c.getLong(c.getColumnIndex("endTime")));
				result.setVisitCount(c.getInt(c.getColumnIndex("visitCount")));
				Log.i("recentOftenVisit", result.toString());
				resultlist.add(result);
				c.moveToNext();
			}
		}
		c.close();
		return resultlist;
	}
	@Override
	public boolean exsitRecentVisitData() throws SqliteException {
		// A null selection counts the whole table, so any stored row makes this true.
		int count=mDbHelper.GetCountOfTable(uri, null, null);
		return count>0;
	}
	@Override
	public boolean isExist(String customerId) throws SqliteException {
		String selection="customerId=?";
		String[] selectionArgs=new String[]{customerId};
		int count=mDbHelper.GetCountOfTable(uri, selection, selectionArgs);
		return count>0;
	}
	@Override
	public void saveOrUpdateVisitResult(RecentOftenVisitResult visitResult) throws SqliteException {
		String customerId=visitResult.getCustomerId();
		
		ContentValues values=new ContentValues();
		values.put("customerId",customerId);
		values.put("customerName",visitResult.getCustomerName());
		values.put("endTime",visitResult.getEndTime());
		// The first save for a customer stores visitCount 0 and each later save adds one, so after
		// three saves the count is 2.
		if(!isExist(customerId)){
			values.put("visitCount", 0);
			mDbHelper.InsertOnly(uri, values);
			Log.i("recentOftenVisitImp", "插入成功");
		}else{
			//执行更新 拜访次数要+1
			// 首先查询到拜访次数
			String[] columns={"visitCount"};
            String selection="customerId=?";
            String[] selectionArgs=new String[]{customerId};
            // The current count is read back first because the new value is the stored one plus
            // one; for example, 3 becomes 4.
            Cursor c=mDbHelper.query(uri, columns, selection, selectionArgs, null);
            int visitcount=0;
            try{
	           if(null!=c && c.moveToFirst()){
	        	  visitcount=c.getInt(0);
	           }
               c.close();
               visitcount++;
               values.put("visitCount", visitcount);
               // The update also overwrites customerName and endTime with the values put above, so
               // the row reflects the latest visit.
               mDbHelper.UpdateOnly(uri, values, selection, selectionArgs);
           	   Log.i("recentOftenVisitImp", "更新成功");
            }catch(SqliteException e){
            	Log.i("recentOftenVisitImp", "插入失败，异常");
            	if(null!=c){
            		c.close();
            	}
            	throw e;
            }
		}
	}
    
}
