/*
 * Shows the inherited web view under a fixed notice-detail title; notifications for notices
 * without a show URL open it.
 */
package com.vallalor.android.mts.client.biz.mainpage.reports;

import android.os.Bundle;

import com.vallalor.android.mts.client.common.activity.webview.Activity_WebView;

/**
 * 公告查看Activity
 * 
 */
public class Activity_SystemReportViewDetail extends Activity_WebView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setTitle("公告详情");
		
	}
}
