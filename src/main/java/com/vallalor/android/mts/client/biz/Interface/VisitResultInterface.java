/*
 * Declares VisitResult storage keyed by template id: single fetch, save or update, and delete,
 * plus list, bulk save or update, and delete all.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

public interface VisitResultInterface {
	public VisitResult getVisitResultByTemplateId(String templateId)throws SqliteException;
	
	public List<VisitResult> getVisitResults()throws SqliteException;
	
	/**
	 * The parameter named templateList takes one VisitResult; bulk saves go through
	 * saveOrUpdateVisitResults.
	 */
	public void saveOrUpdateVisitResult(VisitResult templateList)throws SqliteException;
	
	public void deleteVisitResultByTemplateId(String templateId)throws SqliteException;
	
	public void saveOrUpdateVisitResults(ArrayList<VisitResult> lists)throws SqliteException;
	
	public void deleteVisitResults()throws SqliteException;
}
