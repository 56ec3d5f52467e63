/*
 * Checks the server for system notices at most once per local day, stores what comes back, and
 * raises a status-bar notification for each notice that is unread or whose repeat cycle has
 * passed. onResume starts a background request when none is running and the stored next-check time
 * has arrived; otherwise it counts new notices locally. The request callbacks clear the checking
 * flag. On success, unless onDestory was called, they save the notices, move the next-check time
 * to the coming midnight and pass the new count to the listener.
 */
package com.vallalor.android.mts.client.biz.mainpage.reports;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.SystemReportInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.SystemReportImp;
import com.vallalor.android.mts.client.biz.protocal.report.GetSystemReportsListener;
import com.vallalor.android.mts.client.biz.protocal.report.GetSystemReportsResponse;
import com.vallalor.android.mts.client.biz.protocal.report.GetSystemReportsThread;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SystemReportsManager {
	
	/**
	 * Every outcome clears the checking flag, so a failed request lets the next onResume try
	 * again.
	 */
	private GetSystemReportsListener getSystemReportsListener=new GetSystemReportsListener() {
		
		@Override
		public void updatable() {
			setChecking(false);
		}
		
		@Override
		public void onUnavaiableNetwork() {
			setChecking(false);
		}
		
		@Override
		public void onTimeout() {
			setChecking(false);
		}
		
		@Override
		public void onServerException(String exception) {
			setChecking(false);
		}
		
		@Override
		public void onPrev() {
			setChecking(true);
		}
		
		@Override
		public void onSuccess(GetSystemReportsResponse response) {
			if(isFinished()){//如果已经退出则不进行处理。
				
				setChecking(false);
			}else{
				
				// Checking stays true until the notices are stored, so a resume during this step
				// cannot start a second request.
				onFinish(response.getResponse().getInfos(),response.getServerTime());
				
				setChecking(false);
			}
		}
	};
	
	Context context;
	
	boolean finished;
	
	/**
	 * Both flags are read and written only through synchronized accessors because the request
	 * callbacks also use them.
	 */
	boolean checking;
	
	GetSystemReportsThread thread;
	
	SystemReportListener systemReportListener;
	
	SystemReportInterface systemReportImp;
	
	public SystemReportsManager(Context context,SystemReportListener systemReportListener){
		
		this.context=context;
		this.systemReportListener =systemReportListener;
		systemReportImp=new SystemReportImp(context);
	}
	
	/**
	 * 开始运行
	 */
	public void onCreate(){
		
		setFinished(false);
		setChecking(false);
	}
	
	/**
	 * 销毁
	 */
	public void onDestory(){
		setFinished(true);
	}
	
	/**
	 * 重新运行
	 */
	public void onResume(){
		
		if(!update()){//update return false 表示没有向服务器检查公告更新，则本地检查是否有新公告。
			checkRead(Calendar.getInstance().getTimeInMillis());
		}
	}
	
	public synchronized boolean isChecking() {
		return checking;
	}

	public synchronized void setChecking(boolean checking) {
		this.checking = checking;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public synchronized void setFinished(boolean finished) {
		this.finished = finished;
	}

	private void checkRead(long serverTime){
		
		try {
			// After a fetch the server time is passed in, otherwise the device time, so which
			// clock counts as now depends on the path.
			int count_new=systemReportImp.newSystemReport(serverTime);
			
			// The listener may be null, as when the notice page builds a manager only to update
			// read times.
			if(systemReportListener!=null){
				
				systemReportListener.onFindNewReport(count_new);
			}
		} catch (SqliteException e) {
			MTSUtils.write(e);
		}
	}
	
	/*
	 * 向服务器检查公告更新
	 */
	private boolean update(){
		
		Date date=new Date();
		
		if(false==isChecking()){
			// Example: after a fetch at 15:30 the stored time is 00:00 the next day, so later
			// resumes that day skip the server.
			boolean bresult=date.getTime()>=SYSTEM.getInstance(context).getSystemReportNextCheckTime();
			if(bresult){
				
				thread=new GetSystemReportsThread(context, getSystemReportsListener);
				thread.start();
				return true;
			}
		}
       return false;
	}
	
	private void onFinish(List<SystemReport> reports,long serverTime){
		try {
			// Any exception ends the loop and skips the next-check update, so the next onResume
			// asks the server again.
			for(SystemReport report:reports){
				
				systemReportImp.recordSystemReport(report);
				
				if(shouldNotify(report)){
					
					sendNotification(report);
				}
			}
			
			refreshNextRequireTime();
			
			checkRead(serverTime);//记录本次查询时公告的并且显示新公告提示

		} catch (Exception ex) {
		
			MTSUtils.write(ex);
		}
	}
	
	private void refreshNextRequireTime(){
		
		// Moving to tomorrow and zeroing hours, minutes and seconds gives the coming local
		// midnight.
		Calendar time=Calendar.getInstance();
		
		time.add(Calendar.DATE, 1);
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		
		SYSTEM.getInstance(context).setSystemReportNextCheckTime(time.getTimeInMillis());
	}
	
	private boolean shouldNotify(SystemReport newReport){
		
		try {
			SystemReport storedReport=systemReportImp.getSystemReportById(newReport.getId());
			
			if(isNeedReportAgain(storedReport, newReport.getCycRemind())){
				
				return true;
			}
			
		} catch (SqliteException e) {
			MTSUtils.write(e);
		}
		
		return false;
	}

	//当前时间不大于（上次查看时间加上循环时间取整）
	private boolean isNeedReportAgain(SystemReport report,int cyc){
		
		boolean bresult=true;
		
		// A cycle of 0 days means never notify, even for an unread notice.
		if(cyc==0){
			
			return false;
		}
		
		if(report.getReadTime()!=0){//未读公告直接显示，已读公告按循环周期判断
			
			Calendar cal=Calendar.getInstance();
			long currentTime=cal.getTimeInMillis();
			
			cal.setTimeInMillis(report.getReadTime());
			// Example: read at 10:00 on the 5th with cyc 2 gives 00:00 on the 7th, and the notice
			// is shown again only after that moment.
			cal.add(Calendar.DATE, cyc);
			cal.set(Calendar.HOUR_OF_DAY,0 );
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);

			long needCheckTime=cal.getTimeInMillis();
			
			if(currentTime<=needCheckTime){
				
				bresult=false;
			}
		}
		
	    return bresult;
	}
	
	private void sendNotification(SystemReport report){
		
        Intent intent = new Intent();
		
		// With a show URL, the notice page opens it and receives the ID so it can record the read
		// time; otherwise the detail page opens with no extras.
		if(!TextUtils.isEmpty(report.getShowUrl())){
			
			intent.setClass(context, Activity_SystemReportView.class);
			intent.putExtra("EXTRA_WEBVIEW_URL", report.getShowUrl());
			intent.putExtra(Activity_SystemReportView.EXTRA_REPORT_ID, report.getId());
		}else{
			
			intent.setClass(context, Activity_SystemReportViewDetail.class);
		}
		
		try {
			
			int index = systemReportImp.getIndexById(report.getId());
			int noticeId=index+2130838092;//固定基数加公告序号，区分各条公告的通知

			// Required because the context need not be an Activity, and starting one from outside
			// an Activity needs a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The same number serves as request code and notification ID, so a later notice at the
			// same index replaces the earlier notification and its intent extras.
			PendingIntent peningIntent	= PendingIntent.getActivity(context, noticeId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationManager notificationManager=(NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			
			NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
			
			nb.setContentIntent(peningIntent)
              .setSmallIcon(R.mipmap.logo) // 设置顶部状态栏小图标
              .setWhen(System.currentTimeMillis())
              .setAutoCancel(true)
			  .setContentTitle("外勤助手公告")
			  .setContentText(report.getTitle())
              .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
			
			Notification n = nb.build();
			
			notificationManager.notify(noticeId, n);
			
		} catch (SqliteException e) {
			
			// If the index lookup fails, no notification is shown and only the error is logged.
			MTSUtils.write(e);
		}
	}
	
	/**
	 * Called by the notice page each time a page finishes loading.
	 */
	public void updateReadTime(String id,long time) throws SqliteException{
		
		systemReportImp.updateSystemReport(id, time);
	}
}
