/*
 * Callback that receives the count of new notices SystemReportsManager finds.
 */
package com.vallalor.android.mts.client.biz.mainpage.reports;

public interface SystemReportListener {
	
	void onFindNewReport(int count);
}
