package com.vallalor.android.mts.client.biz.background.locationservice;

import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.vallalor.android.location.CTSILocation;
import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.mts.client.biz.Interface.imp.LocationItemImp;
import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.biz.background.ServicePlugin;
import com.vallalor.android.mts.client.biz.protocal.location.LocationItem;
import com.vallalor.android.mts.client.biz.protocal.location.LocationUdpSenderThread;
import com.vallalor.android.mts.client.biz.protocal.location.LocationUploadRequest;
import com.vallalor.android.mts.client.biz.protocal.location.LocationUploadResponse;
import com.vallalor.android.mts.client.biz.protocal.location.LocationUploadStatusListener;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plugin of CTSIBaseService that reports the position by policy: the policies (from the location
 * server over UDP, or from an SMS command) queue location times; each fix is kept in a list and
 * sent by UDP, and fixes not sent are kept in the LocItem table until the next start.
 */
public class LocationReportService implements ServicePlugin {

    private static final long TICK = 10 * 1000;
    private static final int UPLOAD_COUNT = 20;
    private static final int UDP_TIMEOUT = 20000;
    private static final List<PolicyList> policies = new ArrayList<>();

    private final CTSIBaseService service;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocationItemList locationItemList = new LocationItemList();
    private LocationItemImp locationItemImp;
    private boolean isUploading = false;

    public LocationReportService(CTSIBaseService service) {
        this.service = service;
    }

    /**
     * Replaces the location policies; null or an empty list stops the reporting.
     */
    public static void RefreshPolicy(List<PolicyItem> policyItems) {
        long ctime = System.currentTimeMillis() / 1000;
        synchronized (policies) {
            policies.clear();
            if (policyItems != null) {
                for (PolicyItem item : policyItems) {
                    try {
                        policies.add(new PolicyList(item, ctime));
                    } catch (Exception e) {
                        LocServiceLog.log().write("忽略策略 " + item + ":" + e.getMessage());
                    }
                }
            }
            LocServiceLog.log().write("定位策略更新，有效策略数：" + policies.size());
        }
    }

    @Override
    public IBinder onBind() {
        return null;
    }

    @Override
    public void onCreate() {
        locationItemImp = new LocationItemImp(service);
        try {
            // 上次未上报的位置
            for (LocationItem item : locationItemImp.getAllLocationItems()) {
                locationItemList.InsertNewLocationItem(item);
            }
            locationItemImp.delectAllLocationItems();
        } catch (Exception e) {
            MTSUtils.write(e);
        }
        // 无位置的上报请求返回当前策略
        send(new ArrayList<LocationItem>());
        handler.postDelayed(tick, TICK);
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        try {
            for (LocationItem item : locationItemList.getRecords(locationItemList.getSize())) {
                locationItemImp.insert(item);
            }
        } catch (Exception e) {
            MTSUtils.write(e);
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long ctime = System.currentTimeMillis() / 1000;
            List<QueueItem> dueItems = new ArrayList<>();
            synchronized (policies) {
                for (PolicyList policyList : policies) {
                    List<QueueItem> items = policyList.getItemsByTimes(ctime);
                    if (items != null) {
                        dueItems.addAll(items);
                    }
                }
            }
            // 同一时刻多个策略到期只定位一次
            if (!dueItems.isEmpty()) {
                new ReportLocationTask(((QueueLocation) dueItems.get(0)).getTimeout() * 1000L).execute(0);
            }
            handler.postDelayed(this, TICK);
        }
    };

    private void onLocated(LocationItem item) {
        locationItemList.InsertNewLocationItem(item);
        if (!isUploading && locationItemList.getSize() > 0) {
            send(locationItemList.getRecords(UPLOAD_COUNT));
        }
    }

    private void send(final List<LocationItem> items) {
        isUploading = true;
        LocationUploadRequest request = new LocationUploadRequest(System.currentTimeMillis(),
                C.GetInstance().getImsi(service), items);
        try {
            new LocationUdpSenderThread(G.INSTANCE_UDP_ADDRESS, G.INSTANCE_UDP_PORT, UDP_TIMEOUT, request,
                    new UploadListener(items.size())).start();
        } catch (UnsupportedEncodingException e) {
            isUploading = false;
            MTSUtils.write(e);
        }
    }

    private class UploadListener implements LocationUploadStatusListener {
        private final int count;

        UploadListener(int count) {
            this.count = count;
        }

        private void done(String message) {
            LocServiceLog.log().write("位置上报：" + message);
            isUploading = false;
        }

        @Override
        public void findSuccess(LocationUploadResponse response) {
            locationItemList.clearRecord(count);
            RefreshPolicy(response.getPolicies());
            done("成功 " + count);
        }

        @Override
        public void findNoPolicy() {
            locationItemList.clearRecord(count);
            RefreshPolicy(null);
            done("无定位策略");
        }

        @Override
        public void findIllegalUser() {
            RefreshPolicy(null);
            done("非法用户");
        }

        @Override
        public void findFormatException() {
            done("格式错误");
        }

        @Override
        public void findPlatformError() {
            done("平台错误");
        }

        @Override
        public void onUnavailablePortOrTimeout() {
            done("超时");
        }

        @Override
        public void unknowHost() {
            done("未知主机");
        }

        @Override
        public void catchOtherException() {
            done("异常");
        }
    }

    private class ReportLocationTask extends CTSILocation {

        ReportLocationTask(long timeout) {
            super(service, timeout, P.getInstance(service).getDefaultLocationMode());
        }

        private void report(int result, Location location) {
            long time = System.currentTimeMillis() / 1000;
            int lon = location == null ? 0 : (int) (location.getLongitude() * 1000000);
            int lat = location == null ? 0 : (int) (location.getLatitude() * 1000000);
            int source = location != null && "gps".equals(location.getProvider()) ? LocationItem.SOURCE_GPS : LocationItem.SOURCE_NETWORK;
            onLocated(new LocationItem(source, LocationItem.TYPE_CONTINUE, result, 0, time, lon, lat,
                    location == null ? 0 : (int) location.getAltitude(), location == null ? 0 : (int) location.getSpeed(),
                    location == null ? 0 : (int) location.getBearing(), 0, ""));
        }

        @Override
        public void onLocationResult(LocationInfo locationInfo) {
            report(LocationItem.RESULT_SUCCESS, locationInfo.getLocation());
        }

        @Override
        public void onSingleLocationTimeout(String message) {
            report(LocationItem.RESULT_TIMEOUT, null);
        }

        @Override
        public void catchException(String message) {
            report(LocationItem.RESULT_FAILED, null);
        }

        @Override
        public void onRealTimeLocationTimeout(LocationInfo locationInfo) {
        }

        @Override
        public void satelliteStatus(int count, String message) {
        }

        @Override
        public void onLocationStart() {
        }

        @Override
        public boolean useNetwork() {
            return true;
        }

        @Override
        public boolean isFastLocation() {
            return true;
        }

        @Override
        public void onGpsTimeout(String s) {
        }
    }
}
