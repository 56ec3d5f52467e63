/*
 * Network and location logic behind the watermark. Built with a Context and GetWaterMarkListener,
 * it fetches the settings, saves them under PREFERENCE_WATERMARKCUSTOM and hands them to
 * WaterMarkCheck before calling onSuccess. Built with an activity, it runs location, fetches
 * server time only when the clock looks wrong, stores that time in SaveTimeManager and assembles
 * the watermark text. Each constructor sets only the fields its own path uses. The check methods
 * reload through WaterMarkCheck so the derived switches match the cached settings, and onDetach
 * cancels both pending requests.
 */
package com.vallalor.android.mts.client.biz.protocal.watermark;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.vallalor.statistics.CtsiStatistics;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：水印自定义信息数据访问逻辑<br>
 */

public class WaterMarkManager extends BaseDataManager {

    /**
     * Pending settings request; cancelled by onDetach.
     */
    private Subscription mSubscription;

    /**
     * Pending server-time request; cancelled by onDetach.
     */
    private Subscription mTimeSubscription;

    /**
     * Set only by the first constructor; every use is null-checked.
     */
    private GetWaterMarkListener mListener;

    private OnFetchServerTimeListener mOnFetchServerTimeListener;

    /**
     * Set only by the second constructor. Used for preference reads, dialogs, finishing the screen
     * and statistics.
     */
    private BaseLogicActivity mActivity;

    private Context mContext;

    /**
     * Created only by the second constructor, so location() does nothing on an instance built with
     * the first.
     */
    private CtsiLocationManager ctsiLocationManager;

    private OnLocationSuccessListener mOnLocationSuccessListener;

    /**
     * mActivity and the location manager stay null here. getWaterMarkInfo reads mContext, which
     * only this constructor sets.
     */
    public WaterMarkManager(Context mContext, GetWaterMarkListener listener) {
        super(mContext);
        this.mContext = mContext;
        this.mListener = listener;
    }

    public WaterMarkManager(BaseLogicActivity mActivity, OnLocationSuccessListener onLocationSuccessListener,
                            OnFetchServerTimeListener listener) {
        super(mActivity);
        this.mActivity = mActivity;
        this.mOnFetchServerTimeListener = listener;
        this.mOnLocationSuccessListener = onLocationSuccessListener;
        // Location results arrive through MyLocationListener. It either forwards them to
        // mOnLocationSuccessListener or shows the retry dialog.
        ctsiLocationManager = new CtsiLocationManager(mActivity, new MyLocationListener());
        // 快速定位
        ctsiLocationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
    }

    public void getWaterMarkInfoFromService() {

        // doOnNext sits upstream of observeOn, so saving and caching run on the io thread before
        // onSuccess reaches the main thread. A listener that reads WaterMarkCheck then sees the
        // new settings; the derived switches refresh on its next getWaterMarkInfo call.
        mSubscription = getWaterMarkInfo().doOnNext(new Action1<WaterMarkInfo>() {
            @Override
            public void call(WaterMarkInfo WaterMarkInfo) {
                // Same key that WaterMarkCheck.getWaterMarkInfo reads when its cache is empty.
                setPreference("PREFERENCE_WATERMARKCUSTOM", G.toJson(WaterMarkInfo));
                WaterMarkCheck.getInstance().initWaterMarkInfo(WaterMarkInfo);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WaterMarkInfo>() {
                    @Override
                    public void call(WaterMarkInfo waterMarkInfo) {
                        if (mListener != null) {
                            mListener.onSuccess();
                        }
                    }
                }, new ProtocolErrorAction() {

                    // An expired protocol is reported as a server exception with a fixed message,
                    // not through a separate callback.
                    @Override
                    protected void onProtocalExpired() {
                        if (mListener != null) {
                            mListener.onServerException("权限协议过期异常");
                        }
                    }

                    @Override
                    protected void onTimeout() {
                        if (mListener != null) {
                            mListener.onTimeout();
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (mListener != null) {
                            mListener.onUnavaiableNetwork();
                        }
                    }

                    @Override
                    protected void onServerException(String message) {
                        if (mListener != null) {
                            mListener.onServerException(message);
                        }
                    }
                });

    }

    /**
     * Either way the listener hears back: with a fetched value, or with 0 straight away when no
     * time stamp is needed or the clock is in range. Example: date flag 0 gives
     * onFetchServerTimeSuccess(0) and no request is made.
     */
    public void getServerTimeFromServer() {
        // 仅在需要时间角标且本地时间异常时获取服务器时间
        if (checkNeedAddTime() && isTimeExpire()) {
            // doOnSubscribe runs on the calling thread when subscribe is called, so onPreExecute
            // fires before the request. getServerTime moves the request itself to the io thread.
            mTimeSubscription = getServerTime().observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    if (mOnFetchServerTimeListener != null) {
                        mOnFetchServerTimeListener.onPreExecute();
                    }

                }
            }).subscribe(new Action1<Long>() {
                @Override
                public void call(Long serverTime) {
                    if (mOnFetchServerTimeListener != null) {
                        // The fetched value passes through SaveTimeManager's 20-minute rule, while
                        // the listener receives the raw value.
                        SaveTimeManager.getInstance().setServerTime(serverTime);
                        mOnFetchServerTimeListener.onFetchServerTimeSuccess(serverTime);
                    }
                }
            }, new ProtocolErrorResponse(mActivity, mOnFetchServerTimeListener));
        } else {
            if (mOnFetchServerTimeListener != null) {
                mOnFetchServerTimeListener.onFetchServerTimeSuccess(0l);
            }
        }
    }

    private Observable<WaterMarkInfo> getWaterMarkInfo() {

        // The value of C.GetInstance().getPhoneNumber replaces the ${mdn} placeholder in the URL.
        String mdn = C.GetInstance().getPhoneNumber(mContext);
        String url = G.INSTANCE_HTTP_URL_WATERMARK.replace("${mdn}", mdn);
        return RXHttp.SimpleGET(mContext, 20000L,//
                url, null, null)//
                .map(new JsonMapper<BaseResponse<WaterMarkInfo>>() {

                    // The body is mapped to a BaseResponse wrapper. BaseResponse.responseParser
                    // then yields the WaterMarkInfo this observable emits.
                    @Override
                    public BaseResponse<WaterMarkInfo> convert(String json) {
                        return G.fromJson(json, new TypeToken<BaseResponse<WaterMarkInfo>>() {
                        });
                    }
                }).map(BaseResponse.<WaterMarkInfo> responseParser());
    }

    /**
     * Emits one Long from the time endpoint; the subscription runs on the io thread.
     */
    private Observable<Long> getServerTime() {

        String mdn = C.GetInstance().getPhoneNumber(mActivity);
        String url = G.INSTANCE_HTTP_URL_WATERMARK_TIME.replace("${mdn}", mdn);

        return RXHttp.SimpleGET(mActivity, 20000L,//
                url, null, null)//
                .map(new Func1<String, BaseResponse>() {

                    @Override
                    public BaseResponse call(String json) {
                        return G.fromJson(json, new TypeToken<BaseResponse<String>>() {
                        });
                    }
                })//
                .map(new Func1<BaseResponse, Long>() {

                    @Override
                    public Long call(BaseResponse baseResponse) {
                        // A null parse result yields 0. SaveTimeManager.setServerTime treats 0 as
                        // no value: the corrected time is kept and only realServerTime becomes 0.
                        long serverTime = 0l;
                        // 响应为空时返回0
                        if (baseResponse != null) {
                            serverTime = baseResponse.getServerTime();
                        }
                        return serverTime;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Unsubscribing stops pending results and errors from reaching the listeners. Subscriptions
     * that have already finished are skipped.
     */
    public void onDetach() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (mTimeSubscription != null && !mTimeSubscription.isUnsubscribed()) {
            mTimeSubscription.unsubscribe();
        }
    }

    /**
     * 启动定位<br>
     */
    public void location() {
        if (ctsiLocationManager != null) {
            // 启动定位服务
            ctsiLocationManager.start();
        }
    }

    // 定位监听器
    private class MyLocationListener implements CtsiLocationListener {
        @Override
        public void success(double lat, double lon, int radius, boolean is_wgs_lonlat, String address) {
            if (mOnLocationSuccessListener != null) {
                mOnLocationSuccessListener.onLocationSuccess(lat, lon, address);
            }
        }

        @Override
        public void failed(String err_msg) {
            // No dialog or callback is produced once the screen is gone or closing.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // The 0,0 pair marks a failed fix; createWaterMarkContent reads latitude 0 as no
            // location.
            if (checkNoNetWorkOrGPSAllowTakePhoto()) {// 允许无网络无GPS拍照时，以空位置回调
                if (mOnLocationSuccessListener != null) {
                    mOnLocationSuccessListener.onLocationSuccess(0, 0, "因手机无信号等原因，无法获取地址描述信息");
                }
            } else {
                // Retry calls location() again; cancel dismisses the dialog and finishes the
                // activity. Without a signal, and without permission to shoot without one, the
                // user can only retry or leave.
                mActivity.getDialogManager().showFullDialog("提示", "定位失败，确定要重新进行定位？", "重新定位", "取消", null,
                        relocationClickListener, onCancellistener, null);
            }

        }
    }

    // 定位监听
    private DialogInterface.OnClickListener relocationClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            location();

        }
    };

    // 取消定位监听
    private DialogInterface.OnClickListener onCancellistener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mActivity.finish();

        }
    };

    /**
     * Receives 0,0 and a fixed message in place of an address when location failed but photos
     * without a signal are allowed.
     */
    public interface OnLocationSuccessListener {
        void onLocationSuccess(double lat, double lon, String address);
    }

    /**
     * 组装制作水印内容，把后台的开关翻译成string<br>
     */
    public String createWaterMarkContent(double lat, double lon, String adress, String templateName) {
        // Lines are appended in a fixed order: site name, time, name and phone, coordinates,
        // address, template name, custom name. Each line after the site name starts with a newline
        // and is skipped when its flag is not 1.
        WaterMarkInfo mWaterMarkInfo = WaterMarkCheck.getInstance().getWaterMarkInfo(mActivity);
        String latAndLon = null;
        // Latitude 0 counts as a failed fix. With both location flags on and both allowed, the
        // location message is used. Otherwise any allowed case gives the coordinate message. If
        // neither applies, latAndLon stays null and no coordinate line is printed.
        if (lat == 0) {
            // 定位失败时，按允许无信号拍照的开关给出提示
            if (checkDoubleLlAndAddressChecked()) {
                latAndLon = "因手机无信号等原因，无法获取位置信息";
            } else if (checkNoNetWorkOrGPSAllowTakePhoto()) {
                latAndLon = "因手机无信号等原因，无法获取经纬度信息";
            }
        } else {
            // Longitude comes first: lat 30.5 and lon 114.3 give 经纬度：114.3，30.5.
            latAndLon = "经纬度：" + lon + "，" + lat;
        }

        // Fixed text, printed only when baseGWFLAG is 1.
        String siteName = "photo-mark.example";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        // The time always comes from the local clock. Only the suffix below marks it when the
        // clock is judged wrong.
        String time = formatter.format(curDate);
        // The suffix and the statistics event apply only when the date flag is on. The event
        // records whether the clock is more than 8 hours ahead.
        if (isModifyLocalTime()) {
            String timeSuffix = "(取自客户端本地时间)";
            // 本地时间异常时，拼接上本地时间后缀
            if (checkNeedAddTime()) {
                time += timeSuffix;
                // 统计修改时间
                CtsiStatistics.timeException(mActivity, isBackWard8Hours());
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(mWaterMarkInfo.getBaseGWFLAG() == 1 ? siteName : "");// 拼接网站名称
        sb.append(mWaterMarkInfo.getBaseDateFlag() == 1 ? "\n" + time : "");// 拼接时间
        sb.append(mWaterMarkInfo.getBaseInfoFlag() == 1 ? "\n"// 拼接真实姓名和手机号
                        + C.GetInstance().getRealUserName(mActivity) + ":"//
                        + C.GetInstance().getPhoneNumber(mActivity) : "");
        // 经纬度
        sb.append(mWaterMarkInfo.getBaseLLFlag() == 1 ? latAndLon == null ? "" : "\n" + latAndLon : "");
        // 地址信息，定位失败且经纬度和地址都选中时不显示
        sb.append((lat == 0 && checkDoubleLlAndAddressChecked()) ? "" : mWaterMarkInfo.getBaseAddressFlag() == 1 ? adress == null ? "" : "\n" + adress : "");

        sb.append(mWaterMarkInfo.getBaseTemplateFlag() == 1 ? templateName == null ? "" : "\n" + templateName : "");// 模版名称
        sb.append(mWaterMarkInfo.getCustomNameFlag() == 1 ? TextUtils.isEmpty(mWaterMarkInfo.getCustomName()) ? ""
                : "\n" + mWaterMarkInfo.getCustomName() : "");// 自定义名称

        return sb.toString();

    }

    /**
     * 获取是否经开启定位<br>
     */
    public boolean checkNeedLocation() {
        // Each check first calls getWaterMarkInfo so the derived switches are recomputed from the
        // cached settings. mActivity is read only if nothing is cached yet.
        WaterMarkCheck.getInstance().getWaterMarkInfo(mActivity);
        return WaterMarkCheck.getInstance().isNeedLocation();
    }

    /**
     * 获取是否需要添加时间角标<br>
     */
    public boolean checkNeedAddTime() {
        WaterMarkCheck.getInstance().getWaterMarkInfo(mActivity);
        return WaterMarkCheck.getInstance().isNeedAddTime();
    }

    /**
     * 是否允许无网络和GPS情况的拍照<br>
     */
    public boolean checkNoNetWorkOrGPSAllowTakePhoto() {
        WaterMarkCheck.getInstance().getWaterMarkInfo(mActivity);
        return WaterMarkCheck.getInstance().isNoNetWorkOrGPSAllowTakePhoto();
    }

    /**
     * 经纬度和地址开关是否都选中且都允许无网络无GPS拍照<br>
     */
    public boolean checkDoubleLlAndAddressChecked() {
        WaterMarkCheck.getInstance().getWaterMarkInfo(mActivity);
        return WaterMarkCheck.getInstance().checkDoubleLlAndAddressChecked();
    }

    /**
     * 判断是否时间被修改<br>
     */
    public boolean isTimeExpire() {
        // serverTime is SaveTimeManager's corrected value. It equals the local clock at creation
        // until a fetched time differs by more than 20 minutes. Example: with server 12:00, local
        // 08:30 is 3.5 hours behind, over 3 hours, so the result is true. Local 19:00 is 7 hours
        // ahead, under 8, so the result is false.
        long serviceTime = SaveTimeManager.getInstance().getServerTime();
        long localTime = System.currentTimeMillis();
        boolean isForwardHours = serviceTime - localTime > 0
                && serviceTime - localTime > TimeConstant.TIME_THRESHOLD;
        boolean isBackwardHours = localTime - serviceTime > 0
                && localTime - serviceTime > TimeConstant.DAY_THRESHOLD;
        // 系统时间慢于后台时间三个小时，或快于后台时间八个小时
        if (isForwardHours || isBackwardHours) {
            return true;
        }
        return false;
    }

    /**
     * 系统时间是否比后台快8个小时<br>
     */
    private boolean isBackWard8Hours() {
        // Same ahead-by-more-than-8-hours test as the second half of isTimeExpire; the result goes
        // to the statistics event.
        long serviceTime = SaveTimeManager.getInstance().getServerTime();
        long localTime = System.currentTimeMillis();
        boolean isBackwardHours = localTime - serviceTime > 0
                && localTime - serviceTime > TimeConstant.DAY_THRESHOLD;
        // 系统时间快于后台时间八个小时
        if (isBackwardHours) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否时间被修改<br>
     */
    public boolean isModifyLocalTime() {
        // Same result as isTimeExpire; createWaterMarkContent calls it under this name.
        return isTimeExpire();
    }

    /**
     * A value of 0 means no fetch was made.
     */
    public interface OnFetchServerTimeListener extends OnMvpView {

        void onFetchServerTimeSuccess(long serverTime);

    }
}
