/*
 * Declares the link between customers and visit logs keyed by a visit log id (voKey). Per key, a
 * customer id, a remark and a list of TaskPic pictures are stored, read, updated and deleted.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

public interface CustomerVisitInterface {
	public void deleteCustomerVisitByVisitLogId(String voKey)throws SqliteException;
	public boolean insertCustomerVisit(String customerId,String visitLogId,String remark)throws SqliteException;
	public boolean insertCustomerVisit(String voKey)throws SqliteException;
	public String getCustomerIdByVisitLogId(String voKey)throws SqliteException;
	/**
	 * deleteVisitData takes no key, unlike deleteCustomerVisitByVisitLogId.
	 */
	public void deleteVisitData()throws SqliteException;
	/**
	 * The picture methods declare plain Exception rather than SqliteException, so callers must
	 * catch more broadly.
	 */
	public void saveCustomerVisitPicByVisitLogId(String voKey,ArrayList<TaskPic> pics) throws Exception;
	public ArrayList<TaskPic> getPicByVisitLogId(String voKey) throws Exception;
	public void updateCustomerVisitPicByVisitLogId(String voKey,ArrayList<TaskPic> pics)throws Exception;
	/**
	 * Unlike the other methods, this one takes a visit id rather than a voKey, and it also
	 * declares Exception.
	 */
	public void replaceVisitIdToVisitLogId20151110(String VisitID) throws Exception;
	public String getRemarkByVisitLogId(String voKey)throws SqliteException;
	public void updateCustomerVisitRemarkByVisitLogId(String voKey,String remark) throws SqliteException;
}
