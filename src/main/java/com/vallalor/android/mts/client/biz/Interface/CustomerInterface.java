/*
 * Declares customer storage: full listing, lookup by biz key, visit id, or user and id, bulk save,
 * coordinate updates, counting and paged search.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface CustomerInterface {
	public ArrayList<Customer> queryAllCustomers()throws SqliteException;
	public Customer queryCustomerByNumber(String bizKey)throws SqliteException;
	public void saveCustomers(List<Customer> crmKeys)throws SqliteException;
	/**
	 * Longitude comes before latitude in this signature.
	 */
	public void updateLocation(String bizKey, double lon, double lat)throws SqliteException;
	/**
	 * In this paged search, index and count select a window of matches for the given user info and
	 * search text. The two-argument getCustomerCount takes the same filters.
	 */
	public List<Customer> getCustomers(String userInfo, String searchText, int index,
			int count) throws SqliteException;
	
	public int getCustomerCount(String userInfo, String searchText)throws SqliteException;
	/**
	 * Returns a Date, while NoticeInterface.getMinTime returns a long.
	 */
	public Date getMinTime()throws SqliteException;
	public int getCustomerCount(String userInfo) throws SqliteException;
	public Customer getVisitCustomerByVisitId(String visitId)throws SqliteException;
	public Customer getCustomerByUserIdAndId(String userId,String id) throws SqliteException;
}
