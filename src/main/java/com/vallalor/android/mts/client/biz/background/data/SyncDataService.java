/*
 * Plugs into CTSIBaseService to copy the newest call record into the SyncDataTemplate cache.
 * onCreate registers a SyncDataRxBus listener that maps code 0 to a call-record sync and code 1 to
 * a contacts sync; onStart creates the CallerDisplayDataManager on first use and runs a
 * call-record sync, and onDestroy unregisters the listener. Because only onStart and
 * syncCallerData create the manager, a code 0 posted before either has run is ignored.
 */
package com.vallalor.android.mts.client.biz.background.data;

import android.content.Intent;
import android.os.IBinder;

import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.background.ServicePlugin;
import com.vallalor.android.mts.client.biz.calendar.model.CallerDisplayDataManager;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallRecord;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplay;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.logs.Logger;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <p>
 * 同步数据
 */
public class SyncDataService implements ServicePlugin {

    /**
     * Created lazily from the owning service and reused by every later sync.
     */
    private CallerDisplayDataManager mCallerDisplayDataManager;
    private BaseBusAction mBaseBusAction;

    private CTSIBaseService service;

    public SyncDataService(CTSIBaseService service) {
        this.service = service;
    }

    @Override
    public IBinder onBind() {
        // Returns null, so this plugin offers no bound interface.
        return null;
    }

    @Override
    public void onCreate() {
        registerRxBus();
    }

    private void registerRxBus() {
        mBaseBusAction = SyncDataRxBus.listen(new BaseBusCallback<Integer>() {

            @Override
            public void callback(Integer instance) {
                // Any code other than 0 or 1 is ignored.
                if (instance == 0) {
                    /**
                     * 同步CallerRecord数据
                     */
                    syncCallerRecordData();
                } else if (instance == 1) {
                    /**
                     * 同步sdk通讯录数据
                     */
                    syncCallerData();
                }
            }
        });
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (mCallerDisplayDataManager == null) {
            mCallerDisplayDataManager = new CallerDisplayDataManager(service);
        }
        syncCallerRecordData();
    }

    @Override
    public void onDestroy() {
        if (mBaseBusAction != null) {
            mBaseBusAction.unregister();
        }
    }

    /**
     * 同步CallerRecord数据
     */
    synchronized private void syncCallerRecordData() {
        // Null until onStart or syncCallerData has created it; the sync is skipped in that case.
        if (mCallerDisplayDataManager != null) {
            Logger.d("正在同步数据...");
            // The query runs on an io thread and the result is handled on the main thread, so the
            // cache is written from the main thread.
            mCallerDisplayDataManager.queryCallRecords()
                    .map(new Func1<ArrayList<CallRecord>, CallRecord>() {
                        @Override
                        public CallRecord call(ArrayList<CallRecord> callRecords) {
                            // Keeps only the first record, or null when the list is null or empty.
                            return callRecords != null && !callRecords.isEmpty() ? callRecords.get(0) : null;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CallRecord>() {
                        @Override
                        public void call(CallRecord callRecord) {
                            // A null from the map step leaves any earlier cached record in place.
                            if (callRecord != null) {
                                SyncDataTemplate.getInstance().saveCallerRcord(callRecord);
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Query errors are dropped without logging and leave the cache unchanged.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * 同步sdk通讯录数据
     */
    synchronized private void syncCallerData() {
        if (mCallerDisplayDataManager == null) {
            mCallerDisplayDataManager = new CallerDisplayDataManager(service);
        }
        // The emitted list is not used here.
        mCallerDisplayDataManager.getAllCustomerdatas().subscribe(new Action1<ArrayList<CallerDisplay>>() {
            @Override
            public void call(ArrayList<CallerDisplay> callerDisplays) {
            }
        });
        // Posts code 1 on UpDataRxBus right after subscribing; the post does not depend on the
        // list the query returns.
        UpDataRxBus.post(1);
    }
}
