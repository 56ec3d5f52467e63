/*
 * Shows a notice page in the inherited web view. Each time a page finishes loading, it records the
 * current time as that notice's read time through a SystemReportsManager. It then sets the title
 * according to whether the view has back history.
 */
package com.vallalor.android.mts.client.biz.mainpage.reports;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.vallalor.android.mts.client.common.activity.webview.Activity_WebView;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.webview.CtsiWebViewClientListener;

import java.util.Calendar;

/**
 * 公告查看Activity
 * 
 */
public class Activity_SystemReportView extends Activity_WebView {

       private CtsiWebViewClientListener webViewClientListener=new CtsiWebViewClientListener() {
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Every load shows the loading text until onPageFinished replaces it.
			setTitle(Loading);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			
			// This runs on every finished page, including followed links, so the read time is
			// overwritten on each load; with no report ID nothing is stored.
			if(!TextUtils.isEmpty(id_report)){
				try {
					systemReportManager.updateReadTime(id_report, Calendar.getInstance().getTimeInMillis());
				} catch (SqliteException e) {
					MTSUtils.write(e);
				}
			}
			
			// The first page has no history; once a link is followed, back history exists and the
			// detail title is used.
			if(!getWebView().canGoBack()){
				
				setTitle("公告");
			}else{
				
				setTitle("公告详情");
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			return false;
		}
	};
	/**
	 * 公告ID
	 */
	public static final String EXTRA_REPORT_ID = "EXTRA_REPORT_ID";
	
	String Loading="加载中...";
	
	String id_report;
    
	SystemReportsManager systemReportManager;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are assigned before the listener is registered because onPageFinished reads
		// them.
		id_report=getIntent().getStringExtra(EXTRA_REPORT_ID);
		systemReportManager=new SystemReportsManager(this,null);
		setWebViewClientListener(webViewClientListener);
	}
}
