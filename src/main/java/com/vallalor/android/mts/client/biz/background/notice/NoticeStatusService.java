/*
 * Service plugin that sends stored notice statuses out through PostNoticeStatusThread. Three
 * seconds after onCreate, and whenever one of two broadcasts arrives while no upload is running,
 * upload reads the pending statuses and starts a thread to post them. The listener's callbacks
 * lead to success, which marks the batch uploaded and lowers the stored unread count, and to
 * onfinish. onfinish clears the batch, schedules another attempt a minute later while statuses
 * remain, and resets the uploading flag. The batch list and the flag are shared by the timer task,
 * the receiver and the listener callbacks.
 */
package com.vallalor.android.mts.client.biz.background.notice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.vallalor.android.mts.client.biz.Interface.NoticeStatusInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.biz.background.ServicePlugin;
import com.vallalor.android.mts.client.biz.protocal.notice.PostNoticeStatusListener;
import com.vallalor.android.mts.client.biz.protocal.notice.PostNoticeStatusThread;
import com.vallalor.android.mts.client.entity.biz.NoticeReq;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.SPUtils;
import com.vallalor.logs.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NoticeStatusService implements ServicePlugin {
    /**
     * Batch currently being posted. Each upload replaces it with a fresh read, and onfinish
     * empties it.
     */
    List<NoticeReq> uploadStatus = new ArrayList<NoticeReq>();
    /**
     * Stays true from reading a batch until onfinish or an empty read, and the receiver checks it
     * so it does not start a second run.
     */
    boolean uploading = false;

    Service mService;
    NoticeStatusInterface noticeStatusImp;
    Timer timer;
    private final SPUtils mSpUtils;
    /**
     * Delay in milliseconds before another attempt while statuses remain: one minute.
     */
    private int REQUIRE_INTERVAL = 60 * 1000;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!uploading) {
                if (timer != null) {
                    timer.cancel();
                }
                // Cancelling drops any pending retry. A new Timer is needed because a cancelled
                // Timer rejects further schedules.
                timer = new Timer();
                upload();
            }
        }

    };

    public NoticeStatusService(Service ms) {
        mService = ms;
        noticeStatusImp = new NoticeStatusImp(mService);
        mSpUtils = new SPUtils(mService);

    }

    /**
     * upload, success and onfinish share this object's lock, so the batch is not replaced while
     * success is still counting and marking it.
     */
    private synchronized void upload() {
        uploading = true;
        MTSUtils.write("同步通知状态");
        try {
            uploadStatus = noticeStatusImp.getNoticeStatus();
            Logger.d("同步通知状态" + uploadStatus.size());
        } catch (SqliteException e) {
            MTSUtils.write(e);
        }
        if (uploadStatus != null && uploadStatus.size() > 0) {
            new PostNoticeStatusThread(mService, uploadStatus, postNoticeStatusListener).start();
        } else {
            // With nothing to send no thread starts and no callback will follow, so the flag has
            // to be cleared here.
            uploading = false;
        }
    }


    private synchronized void success() {
        try {
            noticeStatusImp.uploadedNoticeStatus(uploadStatus);
            // Lowers the stored unread count by the batch size. For example, 7 unread and 3
            // uploaded statuses leave 4.
            int unreadNum = ((Integer) mSpUtils.get("PREFERENCE_NOTICE_UNREADNUM", 0));
            mSpUtils.put("PREFERENCE_NOTICE_UNREADNUM", unreadNum - uploadStatus.size());
        } catch (SqliteException e) {
            MTSUtils.write(e);
        }
    }

    private synchronized void onfinish() {
        try {
            uploadStatus.clear();
            int count = noticeStatusImp.countOfNoticeStatus();
            // Another attempt is scheduled only while the store still reports statuses, and it
            // runs on whatever Timer is current.
            if (count > 0) {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        upload();
                    }
                }, REQUIRE_INTERVAL);

            }
        } catch (SqliteException e) {
            MTSUtils.write(e);
        }
        // Cleared even after a store error, so a later broadcast can start a new run.
        uploading = false;
    }

    private PostNoticeStatusListener postNoticeStatusListener = new PostNoticeStatusListener() {

        @Override
        public void onUnavaiableNetwork() {
            // Network, timeout and server failures skip success, so the batch is not marked
            // uploaded. onfinish then decides on a retry from the stored count.
            onfinish();
        }

        @Override
        public void onTimeout() {
            onfinish();
        }

        @Override
        public void onServerException(String errorMsg) {
            onfinish();
        }

        @Override
        public void onPrev() {
            MTSUtils.write("开始同步通知状态");
            Logger.d("开始同步通知状态");
        }

        @Override
        public void updatable() {
        }

        @Override
        public void onSuccess() {
            // success must run before onfinish, because onfinish empties the batch that success
            // counts and marks.
            success();
            Logger.d("同步通知状态 ->success");
            MTSUtils.write("upload success");
            onfinish();
        }
    };


    @Override
    public IBinder onBind() {
        return null;
    }

    @Override
    public void onCreate() {
        if (timer == null) {
            timer = new Timer();
        }
        // The first upload runs three seconds after creation, on the timer's thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                upload();
            }
        }, 1000 * 3);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_CHECK_NOTICESTATUS");
        filter.addAction("Broadcast_Start_Application");
        // Registered last, so broadcasts reach the receiver only after the first upload is queued.
        mService.registerReceiver(receiver, filter);
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        // Releases the receiver registered in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        mService.unregisterReceiver(receiver);
    }
}
