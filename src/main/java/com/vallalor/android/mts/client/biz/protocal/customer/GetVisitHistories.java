/*
 * The payload of GetVisitHistoryRecordResponse. It holds the VisitHistoryResult entries of a
 * customer's visit records, and the list starts null until it is set.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.protocal.entity.visit.VisitHistoryResult;

import java.util.ArrayList;

public class GetVisitHistories
{
	private ArrayList<VisitHistoryResult> visitLogInfos;

	public ArrayList<VisitHistoryResult> getVisitLogInfos()
	{
		return visitLogInfos;
	}

	
	
	public void setVisitLogInfos(ArrayList<VisitHistoryResult> visitLogInfos)
	{
		this.visitLogInfos = visitLogInfos;
	}
	
	
}
