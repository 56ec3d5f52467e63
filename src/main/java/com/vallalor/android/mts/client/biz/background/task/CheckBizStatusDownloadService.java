/*
 * Runs a repeating background poll that asks the server whether new tasks or notices exist, and
 * turns a positive answer into a status-bar notification. onCreate registers two receivers,
 * publishes the instance through the static self field, and starts a Timer chain. In that chain
 * each BizCheckTimerTask schedules the next one: the first runs after 3 seconds, the rest every
 * REQUIRE_INTERVAL milliseconds. A poll starts a CheckBizStatusThread whose listener broadcasts
 * Broadcast_New_Data, and receiver_notification turns that broadcast into the task or notice
 * notification. The hasNotified flags let only the first notification of each kind post with
 * sound, until cleanNotification or clearNoticeNotification resets them.
 */
package com.vallalor.android.mts.client.biz.background.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.ServicePlugin;
import com.vallalor.android.mts.client.biz.mainpage.MoudleConfig;
import com.vallalor.android.mts.client.biz.notification.ui.Activity_Notices;
import com.vallalor.android.mts.client.biz.protocal.background.CheckBizStatusListener;
import com.vallalor.android.mts.client.biz.protocal.background.CheckBizStatusResponse;
import com.vallalor.android.mts.client.biz.protocal.background.CheckBizStatusThread;
import com.vallalor.android.mts.client.biz.task.ui.TabActivity_Task;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CheckBizStatusDownloadService implements ServicePlugin {

	private static final String TAG = "CheckBizStatusDownloadService";

	Service service;

	Timer timer;

	/**
	 * Delay in milliseconds between polls. It starts at 2 minutes and is recomputed from P's
	 * data-update setting, never going below 120000.
	 */
	private int REQUIRE_INTERVAL = 2 * 60 * 1000;

	PendingIntent pendingIntent_Task;

	PendingIntent pendingIntent_Notice;

	SharedPreferences preferences;
	boolean serviceStoped = true;

	/**
	 * Set in onCreate and cleared in onDestroy. While no instance is live, the synchronized static
	 * accessors below return false or do nothing.
	 */
	private static CheckBizStatusDownloadService self;

	boolean hasNotifiedTask = false;

	boolean hasNotifiedNotice = false;

	public synchronized static boolean hasNotifiedTask() {
		if (self != null) {
			return self.hasNotifiedTask;
		}
		return false;
	}

	public synchronized static boolean hasNotifiedNotice() {
		if (self != null) {
			return self.hasNotifiedNotice;
		}
		return false;
	}

	public synchronized static void setNotifiedTask(boolean isnoticed) {
		if (self != null) {
			self.hasNotifiedTask = isnoticed;
		}
	}

	public synchronized static void setNotifiedNotice(boolean isnoticed) {
		if (self != null) {
			self.hasNotifiedNotice = isnoticed;
		}
	}

	public CheckBizStatusDownloadService(Service srv) {
		service = srv;
		preferences = PreferenceManager.getDefaultSharedPreferences(srv);
	}

	@Override
	public IBinder onBind() {
		
		return null;
	}

	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Broadcast_Start_Application");
		filter.addAction("Broadcast_Exit_Application");
		filter.addAction("Broadcast_Change_CheckInterval");
		service.registerReceiver(receiver, filter);

		IntentFilter filter_notification = new IntentFilter();
		filter_notification
				.addAction("Broadcast_New_Data");
		filter_notification
				.addAction("BROADCAST_SERVICE_STARTED");
		service.registerReceiver(receiver_notification, filter_notification);

		// Published before the chain starts, so the static flag accessors reach this instance once
		// notifications can be posted.
		self = this;

		doCheck(true);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		

	}

	@Override
	public void onDestroy() {
		service.unregisterReceiver(receiver);
		service.unregisterReceiver(receiver_notification);
		// Runs before self is cleared, so the flag reset inside cleanNotification still reaches
		// this instance.
		cleanNotification();
		if (timer != null)
			timer.cancel();
		self = null;
	}

	/**
	 * 判断是否要重新加载以及重新配置参数
	 */
	private boolean shouldCheck() {
		// A poll is due when P reports the application as started or when its update setting
		// equals 1. Otherwise the task only waits and reschedules itself.
		return P.getInstance(service).isApplicationStarted()
				|| P.getInstance(service).getUpdateAble() == 1;
	}

	/**
	 * With isfirst set, the current Timer and its queued tasks are discarded and a new Timer is
	 * built, because a cancelled java.util.Timer throws IllegalStateException on schedule. A
	 * follow-up call reuses the existing timer. A scheduling failure is logged, and no further run
	 * is queued from this call.
	 */
	private void doCheck(boolean isfirst) {
		try {
			if (isfirst) {
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
			} else {
				if (timer == null) {
					timer = new Timer();
				}
			}
			if (isfirst) {
				// The first run comes 3000 ms after start or after an interval change; later runs
				// wait REQUIRE_INTERVAL.
				timer.schedule(new BizCheckTimerTask(), 3000);
			} else {
				timer.schedule(new BizCheckTimerTask(), REQUIRE_INTERVAL);
			}
		} catch (Exception ex) {
			MTSUtils.write(ex);
		}
	}

	class BizCheckTimerTask extends TimerTask {

		@Override
		public void run() {
			// When a poll is due, the request runs on its own thread with the stored task and
			// notice timestamps. The next run is queued right away, not after the response
			// arrives.
			if (shouldCheck()) {
				long taskTimestap = C.GetInstance().getTaskTimeStamp(service);
				long noticeTimestap = C.GetInstance().getNoticeTimeStamp(service);
				CheckBizStatusThread thread = new CheckBizStatusThread(service,taskTimestap,noticeTimestap, statusListener);
				thread.start();

				doCheck(false);
			} else {

				try {
					// For example, a data-update setting of 300 seconds gives 300000 ms, which is
					// above 120000 and is used. A setting of 60 gives 60000 ms, so the 2-minute
					// floor applies.
					REQUIRE_INTERVAL = P.getInstance(service)
							.getDataUpdate() * 1000 > 120000 ? P
							.getInstance(service).getDataUpdate() * 1000
							: 2 * 60 * 1000;
					timer.schedule(new BizCheckTimerTask(), REQUIRE_INTERVAL);
				} catch (Exception ex) {
					MTSUtils.write(ex);
				}
			}
		};
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("Broadcast_Start_Application")) {

				MTSUtils.write(TAG, "Broadcast_Start_Application");

				serviceStoped = false;
				// A chain is started only when no timer exists, so repeated start broadcasts don't
				// stack extra timers.
				if (timer == null) {
					doCheck(true);
				}
			} else if (action
					.equals("Broadcast_Exit_Application")) {
				MTSUtils.write(TAG, "Broadcast_Exit_Application");
				serviceStoped = true;
			} else if (action
					.equals("Broadcast_Change_CheckInterval")) {
				MTSUtils.write(TAG, "Broadcast_Change_CheckInterval");
				// Restarts the chain with a 3-second delay. The new interval is read later, in
				// OnPrev or in a run where no poll is due.
				doCheck(true);
			}
		}
	};

	private CheckBizStatusListener statusListener = new CheckBizStatusListener() {

		@Override
		public void OnTimeout() {
			

		}

		@Override
		public void OnSuccess(CheckBizStatusResponse response) {
			// A flag equal to 1 means new data. Each kind goes out as its own Broadcast_New_Data
			// intent with one boolean extra, and receiver_notification in this class also receives
			// it.
			if (response.getResponse() != null) {
				if (response.getResponse().getTaskFlag() == 1) {
					Intent intent = new Intent("Broadcast_New_Data");
					intent.putExtra("Broadcast_New_Task", true);
					service.sendBroadcast(intent);
					
				}
				// Notices are broadcast only when MoudleConfig.isClosedNoticeService returns true
				// for this context.
				if (response.getResponse().getNoticeFlag() == 1 && MoudleConfig.isClosedNoticeService(service)) {
					// 发送广播数据
					Intent intent = new Intent("Broadcast_New_Data");
					intent.putExtra("Broadcast_New_Notice", true);
					service.sendBroadcast(intent);
				}
			}
		}

		@Override
		public void OnPrev() {
			// Applies the same 2-minute floor as the branch of BizCheckTimerTask that runs when no
			// poll is due.
			REQUIRE_INTERVAL = P.getInstance(service).getDataUpdate() * 1000 > 2 * 60 * 1000 ? P
					.getInstance(service).getDataUpdate() * 1000 : 2 * 60 * 1000;

		}

		@Override
		public void OnCatchException(String message) {
			MTSUtils.write(TAG, message);
		}

		@Override
		public void OnIllgalUser() {
			MTSUtils.write(TAG, "OnIllgalUser");

		}
	};

	private BroadcastReceiver receiver_notification = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Actions are compared ignoring case. The two extras are checked independently, so an
			// intent carrying both would post both notifications.
			if (action.equalsIgnoreCase("Broadcast_New_Data")) {
				if (intent.getBooleanExtra("Broadcast_New_Task", false)) {
					taskNotification();
				}
				if (intent.getBooleanExtra("Broadcast_New_Notice", false)) {
					noticeNotification();
				}
			} else if (action.equalsIgnoreCase("BROADCAST_SERVICE_STARTED")) {
			}
		}
	};

	private void noticeNotification() {
		// 设置跳转的窗口id
		Intent intent = new Intent();
		// 提醒查看
		intent.setClass(service, Activity_Notices.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("INTENT_DATA_SHOULDREFRESH", true);
		// The request code equals the notification id. FLAG_UPDATE_CURRENT replaces the extras of
		// an existing PendingIntent with the same code.
		pendingIntent_Notice = PendingIntent.getActivity(
				service, R.string.notification_notice_new, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder nb = new NotificationCompat.Builder(service);

		nb.setContentIntent(pendingIntent_Notice)
				.setSmallIcon(R.mipmap.logo)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle("外勤助手")
				.setContentText("您有新的通知，请注意查收!");

        // Only the first new-notice broadcast since the last reset posts a notification; later
        // ones leave the shown one as it is.
        boolean hasnoticed = hasNotifiedNotice();

        MTSUtils.write("通告是否已经提示过："+ hasnoticed);

		if (!hasnoticed) {
            nb.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            setNotifiedNotice(true);

            Notification n = nb.build();
            // Assigning flags replaces every flag the builder set, auto-cancel included, so the
            // notification stays until code cancels it.
            n.flags = Notification.FLAG_NO_CLEAR;

            NotificationManager notificationManager = (NotificationManager)service.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under the same resource id as the request code lets cleanNotification and
            // clearNoticeNotification cancel it by that id.
            notificationManager.notify(R.string.notification_notice_new, n);
        }else{
            nb.setDefaults(Notification.DEFAULT_LIGHTS);
        }
	}

	private void taskNotification() {

		// 设置跳转的窗口id
		Intent intent = new Intent();
		intent.setClass(service, TabActivity_Task.class);// 提醒查看
		intent.putExtra("INTENT_DATA_SHOULDREFRESH", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tasks use their own resource id for both the request code and the notification id, so
		// they never replace the notice notification.
		pendingIntent_Task = PendingIntent.getActivity(service,
				R.string.notification_task_new, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder nb = new NotificationCompat.Builder(service);
		nb.setContentIntent(pendingIntent_Task)
				.setSmallIcon(R.mipmap.logo)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentTitle("外勤助手")
				.setContentText("您有新的任务，请注意查收!");

        boolean hasnoticed = hasNotifiedTask();

        MTSUtils.write("通告是否已经提示过："+ hasnoticed);
		// Follows the same once-only rule as noticeNotification, tracked by the separate task
		// flag.
		if (!hasnoticed) {
            nb.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            setNotifiedTask(true);

            Notification n = nb.build();
            n.flags = Notification.FLAG_NO_CLEAR;

            NotificationManager notificationManager = (NotificationManager)service.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(R.string.notification_task_new, n);
        }else{
            nb.setDefaults(Notification.DEFAULT_LIGHTS);
        }
	}

	/**
	 * Removes both notifications and resets both flags, so the next new-data broadcast posts with
	 * sound again.
	 */
	private void cleanNotification() {
		NotificationManager mNotificationManager = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(R.string.notification_notice_new);
		mNotificationManager.cancel(R.string.notification_task_new);

		setNotifiedTask(false);
		setNotifiedNotice(false);
	}

    /**
     * Static, so any caller with a Context can drop the notice notification and re-arm its sound.
     * The flag reset has no effect while no instance is live.
     */
    public static void clearNoticeNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.string.notification_notice_new);

        setNotifiedNotice(false);
    }

}
