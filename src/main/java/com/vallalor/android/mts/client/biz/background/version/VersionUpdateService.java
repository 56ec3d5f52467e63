/*
 * Runs a one-time version check inside a host Service and opens a version dialog when an update is
 * needed. The host forwards its lifecycle: onCreate registers a receiver for the check broadcast,
 * onStart sends that broadcast once with the caller's entry point, and the receiver starts a check
 * task. The task's listener reads shared preferences to decide whether to call skip, which builds
 * the dialog intent. onDestroy unregisters the receiver, so it must come after onCreate.
 */
package com.vallalor.android.mts.client.biz.background.version;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.vallalor.android.mts.client.biz.background.ServicePlugin;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.updatenew.CtsiSoftwareVersionCheckTask;
import com.vallalor.android.mts.client.updatenew.RequireUpdateVersionResponse;
import com.vallalor.android.mts.client.updatenew.VersionCheckerListener;
import com.vallalor.android.mts.client.util.MTSUtils;

/*版本升级服务*/
public class VersionUpdateService implements ServicePlugin {
	
	/**
	 * Entry-point value for which skip actually starts the dialog activity. It arrives as the
	 * INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT extra.
	 */
	public static final int byapplication = 2;
	public static final int byservice = 1;
	
	Service mService;
	Context context;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	CTSIApplication application; 
	int initType;
	
	/**
	 * Counts broadcasts sent from onStart. Only the first start with a non-null intent finds it at
	 * 0, so only that start triggers a check.
	 */
	int i=0;
	public VersionUpdateService(Service service) {
		this.mService = service;
		context=service;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit(); 
	}

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter("BROADCAST_CHECKVERSION");
		mService.registerReceiver(receiver, filter);
		application=(CTSIApplication)mService.getApplication();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		if(i==0&&null!=intent){
			Intent broadcast_intent = new Intent("BROADCAST_CHECKVERSION");
			// A missing extra defaults to 0. That matches neither byservice nor byapplication, so
			// such a check never shows the dialog.
			initType=intent.getIntExtra("INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT", 0);
			broadcast_intent.putExtra("INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT",initType);
			mService.sendBroadcast(broadcast_intent);
			i++;
		}
	}
	
	@Override
	public void onDestroy() {
		mService.unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to -1 when the extra is absent. The value travels into the listener and
			// finally into skip's type check.
			int enterpoint=intent.getIntExtra("INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT", -1);
			new CtsiSoftwareVersionCheckTask(mService, new MyVersionCheckListener(enterpoint)).start();
		}
	};

	/**
	 * Status 0 or a null response does nothing. Otherwise size, description, version, time and url
	 * are packed into extras, and the activity is started only when type equals byapplication (2).
	 */
	private void skip(int type,int status,RequireUpdateVersionResponse response) {
		if(status!=0&&null!=response){
			Intent intent = new Intent(mService,Activity_VersionDialog.class);
			intent.putExtra("update_tobeversionfilesize_bundle",response.getSize());
			intent.putExtra("update_summery_bundle", response.getDesc());
			intent.putExtra("update_name_bundle", response.getVersion());
			intent.putExtra("update_edittime_bundle", response.getTime());
			intent.putExtra("update_show_tip_bundle", true);
			intent.putExtra("update_tobeversionurl_bundle", response.getUrl());
			if(type==byapplication){
				// A Service has no activity task of its own, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mService.startActivity(intent);
			}
		}
	}

	@Override
	public IBinder onBind() {
		return null;
	}
	
	class MyVersionCheckListener implements VersionCheckerListener{
		private int type;
		public MyVersionCheckListener(int type) {
			this.type=type;
		}
		
		@Override
		public void ResponseTimeOut() {
			MTSUtils.write("VersionUpdateService","升级服务响应超时");
		}

		@Override
		public void OtherException() {
			MTSUtils.write("VersionUpdateService","升级服务异常");
		}

		@Override
		public void PrevRequest() {
			MTSUtils.write("VersionUpdateService","开始升级检查");
		}

		@Override
		public void NoNeedUpdate() {
			MTSUtils.write("VersionUpdateService","无需升级");
			// Passing status 0 makes skip return without building an intent.
			skip(type,0, null);
		}

		@Override
		public void NeedUpload(RequireUpdateVersionResponse response) {
			MTSUtils.write("VersionUpdateService","强制升级");
			String version=response.getVersion();
			// A version different from the stored preference_version always shows the dialog. For
			// the same version it is shown unless preference_no_remind is true. Example: stored
			// 2.1 with no-remind true and server 2.1 gives no dialog, while server 2.2 gives one.
			String recordVersion=preferences.getString("preference_version", "");
			Boolean isIgnore=preferences.getBoolean("preference_no_remind",false);
			if(!recordVersion.equals(version)){
				skip(type,2,response);
			}else{
				if(!isIgnore)
					skip(type,2,response);
			}
		}
	}

}
