package com.vallalor.android.mts.client.biz.background.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.vallalor.android.mts.client.biz.Interface.ScheduleInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.ScheduleImp;
import com.vallalor.android.mts.client.biz.background.ServicePlugin;
import com.vallalor.android.mts.client.biz.schedule.Remind;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;

import java.util.Date;

public class CalendarService implements ServicePlugin {

	public static final String TAG = "CalendarService";
	Context mContext;
	ScheduleInterface scheduleImp;
	AlarmManager alarm;
	PendingIntent alert;
	Handler handler;
	CallAlarmBroadcastReceiver AlertReceiver;
	public CalendarService(Context context) {
		this.mContext = context;
		this.scheduleImp = new ScheduleImp(context);
	}

	@Override
	public IBinder onBind() {
		return null;
	}

	@Override
	public void onCreate() {
		try{
		AlertReceiver=new CallAlarmBroadcastReceiver();
		
		mContext.registerReceiver(AlertReceiver,
				new IntentFilter("Calendar_Alert_Action"));
		Context mAppContext = mContext.getApplicationContext().getApplicationContext();
		alarm = (AlarmManager) mAppContext.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("Calendar_Alert_Action");
		alert = PendingIntent.getBroadcast(mContext, 0, intent, 0);
		alarm.setRepeating(AlarmManager.RTC, 0, 1000*20, alert);
		}catch (Exception e) {
			MTSUtils.write(e);
		}
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(AlertReceiver);
		alarm.cancel(alert);
	}
	
	class CallAlarmBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	try{
        	Remind remind=scheduleImp.getCurrentRemind();
            if (remind!=null){
                Intent myIntent = new Intent(context, Activity_Alert.class); 
                Bundle bundleRet = new Bundle(); 
                bundleRet.putString("remindtime", DateUtil.GetFullFormatDateString(new Date())); 
                bundleRet.putString("remindMsg", remind.title); 
                bundleRet.putString("remindContent", remind.content); 
                bundleRet.putBoolean("shake", remind.shake); 
                bundleRet.putBoolean("ring", remind.ring);
                myIntent.putExtras(bundleRet); 
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myIntent);
                
                MTSUtils.write(TAG, "开始日程提醒");
                MTSUtils.write("remindMsg", remind.title);
                MTSUtils.write("remindContent", remind.content);
                MTSUtils.write("shake", remind.shake+"");
                MTSUtils.write("ring", remind.ring+"");
                MTSUtils.write(TAG, "结束日程提醒");
            }
        	}catch (SqliteException e) {
			}
        }
    }
}
