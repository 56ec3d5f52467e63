/*
 * Sends check point updates and reorderings through UpdateCheckPointManager and reports the
 * results to one of two view callbacks. Each constructor fills only one callback, so the other
 * stays null, and the view calls check for null before use. updateCheckPoint delivers its result
 * on the main thread. It then posts the saved CheckPoint to one of two RxBus channels, records a
 * statistics event and tells the view. location() starts a shared CtsiLocationManager, whose
 * listener forwards fixes to the update view and shows failures as a toast.
 */
package com.vallalor.android.mts.client.biz.line.presenter;

import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.bean.update.UpdateCheckPoint;
import com.vallalor.android.mts.client.biz.line.model.manager.UpdateCheckPointManager;
import com.vallalor.android.mts.client.biz.line.ui.rxbus.CheckPointRxBus;
import com.vallalor.android.mts.client.biz.line.ui.rxbus.UpdateMapRxBus;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;
import com.vallalor.statistics.CtsiStatistics;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class UpdateCheckPointPresenter extends MvpBasePresenter {
    private UpdateCheckPointManager mDataManager;
    private OnUpdateCheckPointView mOnUpdateCheckPointView;
    public OnChangePoint mOnChangePoint;
    private BaseLogicActivity mContext;

    /**
     * Used by screens that update a single point; mOnChangePoint stays null here.
     */
    public UpdateCheckPointPresenter(BaseLogicActivity context, OnUpdateCheckPointView viewInterface) {
        mContext = context;
        mOnUpdateCheckPointView = viewInterface;
        mDataManager = new UpdateCheckPointManager(mContext);
    }

    /**
     * Used by screens that reorder points. mOnUpdateCheckPointView stays null, so a successful
     * updateCheckPoint or location fix reaches no view here, and no bus post or statistics event
     * is made.
     */
    public UpdateCheckPointPresenter(BaseLogicActivity context, OnChangePoint viewInterface) {
        mContext = context;
        mDataManager = new UpdateCheckPointManager(mContext);
        mOnChangePoint = viewInterface;
    }

    public void updateCheckPoint(UpdateCheckPoint updateCheckPoint){
        // Defaults to the non-inspection case, so a successful result is posted to
        // CheckPointRxBus.
        updateCheckPoint(updateCheckPoint,false);
    }

    public void updateCheckPoint(UpdateCheckPoint updateCheckPoint,final boolean isInspecting) {
        // Results are switched to the main thread before the subscriber runs, because it touches
        // the view and posts to the buses. Errors go to ProtocolErrorResponse together with the
        // update view, which is null when the OnChangePoint constructor was used.
        mDataManager
                .updateCheckPoint(updateCheckPoint,isInspecting)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(mOnUpdateCheckPointView != null) {
                            mOnUpdateCheckPointView.onPreExecute();
                        }
                    }
                })
                .subscribe(new Action1<CheckPoint>() {
                    @Override
                    public void call(CheckPoint checkPoint) {
                        if(mOnUpdateCheckPointView != null) {
                            // isInspecting picks the bus: true posts to UpdateMapRxBus and false
                            // to CheckPointRxBus. The same flag is passed with the statistics
                            // event.
                            if(isInspecting){
                                UpdateMapRxBus.post(checkPoint);
                            }else {
                                CheckPointRxBus.post(checkPoint);
                            }
                            // 统计点位更新
                            CtsiStatistics.routeCruiseUpdatePoint(mContext, isInspecting);

                            // The view is told last, after the buses and the statistics call have
                            // seen the point.
                            mOnUpdateCheckPointView.onUpdateCheckPointSuccess(checkPoint);
                        }
                    }
                }, new ProtocolErrorResponse(mContext,mOnUpdateCheckPointView));
    }

    private CtsiLocationManager locationManager;

    public void location() {
        // The manager is built once with the shared listener. The fast mode is set again and the
        // manager restarted on every call.
        if (locationManager == null) {
            locationManager = new CtsiLocationManager(mContext, locationListener);
        }
        locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
        locationManager.start();
    }

    private CtsiLocationListener locationListener = new CtsiLocationListener() {
        @Override
        public void success(double latitude, double longitude, int accuracy, boolean offseted, String describe) {
            if(mOnUpdateCheckPointView != null) {
                mOnUpdateCheckPointView.onLocationSuccess(latitude, longitude, describe);
            }
        }

        @Override
        public void failed(String errorMessage) {
            if(mContext != null) {
                mContext.showToast(errorMessage);
            }
        }
    };

    public void ChangePoint(String lineId, List<CheckPoint> checkPoints) {
        // The subscription is handed to the base presenter through addSubscription. On success the
        // emitted object is ignored and onChangePointSuccess is called with no payload.
        addSubscription(mDataManager.ChangePoint(lineId, checkPoints)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnChangePoint != null) {
                            mOnChangePoint.onPreExecute();
                        }
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        mOnChangePoint.onChangePointSuccess();
                    }
                }, new ProtocolErrorResponse(mContext, mOnChangePoint)));
    }

    public interface OnUpdateCheckPointView extends OnMvpView {
        void onUpdateCheckPointSuccess(CheckPoint checkPoint);

        void onLocationSuccess(double lat, double lon, String describe);
    }

    public interface OnChangePoint extends OnMvpView {

        void onChangePointSuccess();
    }

}
