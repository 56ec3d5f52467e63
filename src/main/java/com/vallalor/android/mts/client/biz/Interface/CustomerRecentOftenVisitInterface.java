/*
 * Declares storage of RecentOftenVisitResult rows, read back sorted either by end time or by visit
 * count.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.protocal.entity.visit.RecentOftenVisitResult;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;


public interface CustomerRecentOftenVisitInterface {
	/**
	 * exsitRecentVisitData takes no argument, while isExist below checks a single customer number.
	 */
	public boolean exsitRecentVisitData()throws SqliteException;
	public List<RecentOftenVisitResult> getSortedCustomerNameByEndTime()throws SqliteException;
	public List<RecentOftenVisitResult> getSortedCustomerNameByVisitCount()throws SqliteException;

	public void saveOrUpdateVisitResult(RecentOftenVisitResult result)throws SqliteException;

	public boolean isExist(String customerNumber)throws SqliteException;
	
}
