/*
 * Drives the start and end of an inspection run and a read of locally held work records. Each
 * result goes to whichever view callback was supplied at construction. Each constructor attaches a
 * different subset of views, so every callback is null-checked: a call made without the matching
 * view still runs its request but reports nothing. The start and end chains first record
 * statistics in doOnNext, and on start also store the active inspection in InspectConfigManager.
 * They then post an UpdateInspectStatusRxBus event and notify the view. Request failures go to a
 * ProtocolErrorResponse built with the context and the matching view.
 */
package com.vallalor.android.mts.client.biz.line.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.line.model.bean.InspectionResult;
import com.vallalor.android.mts.client.biz.line.model.bean.Record;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionResponse;
import com.vallalor.android.mts.client.biz.line.model.config.InspectConfigManager;
import com.vallalor.android.mts.client.biz.line.model.manager.InspectionDataManager;
import com.vallalor.android.mts.client.biz.line.ui.rxbus.UpdateInspectStatusRxBus;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;
import com.vallalor.statistics.CtsiStatistics;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 巡检计划上报相关presenter
 */
public class InspectionPlanReportPresenter extends MvpBasePresenter {

    private Context mContext;
    private InspectionDataManager mInspectionDataManager;
    /**
     * Set only by the first constructor and null otherwise, in which case startInspection still
     * runs its request and statistics but notifies no one.
     */
    private OnStartInspectionView mStartInspectionView;
    /**
     * Set by the second and third constructors; endInspection reports only through this field.
     */
    private OnEndInspectionView mEndInspectionView;
    /**
     * Set only by the three-argument constructor, so getInspectionWorkRecords delivers nothing on
     * presenters built the other two ways.
     */
    private OnLoadLcoalWorkRecordsView mLoadLcoalWorkRecordsView;

    public InspectionPlanReportPresenter(Context context, final OnStartInspectionView startInspectionView) {
        this.mContext = context;
        mInspectionDataManager = new InspectionDataManager(mContext);
        mStartInspectionView = startInspectionView;
    }

    public InspectionPlanReportPresenter(Context context, final OnEndInspectionView endInspectionView) {
        this.mContext = context;
        mInspectionDataManager = new InspectionDataManager(mContext);
        mEndInspectionView = endInspectionView;
    }

    public InspectionPlanReportPresenter(Context context, final OnEndInspectionView endInspectionView, final OnLoadLcoalWorkRecordsView loadLcoalWorkRecordsView) {
        this.mContext = context;
        mInspectionDataManager = new InspectionDataManager(mContext);
        mEndInspectionView = endInspectionView;
        mLoadLcoalWorkRecordsView = loadLcoalWorkRecordsView;
    }


    /**
     * 巡检线路：开始线路
     *
     * @param planId 巡检计划ID
     * @param lindId 巡检线路ID
     */
    public void startInspection(final String planId, String lindId) {
        // doOnNext runs before the subscriber below, so the inspecting flag and inspection ID are
        // already stored in InspectConfigManager when onStartInspectionSuccess fires.
        addSubscription(mInspectionDataManager.startInspectionLine(planId, lindId)
                .doOnNext(new Action1<InspectionResponse>() {
                    @Override
                    public void call(InspectionResponse inspectionResponse) {
                        // A null response, or one without an inspection, leaves the stored state
                        // untouched. The statistics below are still recorded and the view is still
                        // told of success.
                        if (inspectionResponse != null && inspectionResponse.getInspection() != null) {
                            InspectConfigManager.getInstance().setInspecting(true);
                            InspectConfigManager.getInstance().setInspectionId(inspectionResponse.getInspection().getId());
                        }
                        // TextUtils.isEmpty treats null and "" alike, so a start with a null or
                        // empty plan ID is counted as a route cruise start rather than a planned
                        // inspection.
                        if(!TextUtils.isEmpty(planId)){
                            CtsiStatistics.startInspectInPlan(mContext);
                        }else{
                            CtsiStatistics.routeCruiseStart(mContext);
                        }

                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe fires when the chain is subscribed, before any response
                        // arrives, so the view can show progress first.
                        if (mStartInspectionView != null) {
                            mStartInspectionView.onPreExecute();
                        }
                    }
                })
                .subscribe(new Action1<InspectionResponse>() {
                                @Override
                                public void call(InspectionResponse inspectionDetailResponse) {
                                    // The bus post (false for a started run) sits inside the null
                                    // check, so nothing is posted when no start view is attached.
                                    if (mStartInspectionView != null) {
                                        UpdateInspectStatusRxBus.post(false);
                                        mStartInspectionView.onStartInspectionSuccess(inspectionDetailResponse);
                                    }
                                }
                            }
                        , new ProtocolErrorResponse(mContext, mStartInspectionView)));
    }

    /**
     * 巡检线路：结束线路
     *
     * @param inspectionId inspectionId
     * @param planId       planId
     */
    public void endInspection(final String inspectionId, final String planId) {
        // Follows the same order as startInspection: statistics in doOnNext, then the bus post and
        // view callback. Unlike start, no InspectConfigManager state is changed here.
        addSubscription(mInspectionDataManager.endInspectionLine(inspectionId, planId)
                        .doOnNext(new Action1<InspectionResult>() {
                            @Override
                            public void call(InspectionResult inspectionResult) {
                                  // A non-empty plan ID counts a planned inspection commit; a null
                                  // or empty one counts a route cruise commit.
                                  if(!TextUtils.isEmpty(planId)){
                                    CtsiStatistics.commitInspectInPlan(mContext);
                                }else{
                                    CtsiStatistics.routeCruiseCommit(mContext);
                                }

                            }
                        })
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (mEndInspectionView != null) {
                                    mEndInspectionView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<InspectionResult>() {
                                       @Override
                                       public void call(InspectionResult inspectionResult) {
                                           if (mEndInspectionView != null) {
                                               // true marks the run as ended, the counterpart of
                                               // the false posted on start.
                                               UpdateInspectStatusRxBus.post(true);
                                               // The flag depends only on the result message: a
                                               // result with message "done" gives true, while a
                                               // null result or an empty message gives false, even
                                               // though the request reached onNext in both cases.
                                               if (inspectionResult!= null && !TextUtils.isEmpty(inspectionResult.getMessage())) {
                                                   mEndInspectionView.onEndInspectionSuccess(true);
                                               } else {
                                                   mEndInspectionView.onEndInspectionSuccess(false);
                                               }
                                           }
                                       }
                                   }
                                , new ProtocolErrorResponse(mContext, mEndInspectionView)));
    }

    /**
     * 加载本地缓存
     */
    public void getInspectionWorkRecords() {
        // Unlike the other two requests, this chain is not passed to addSubscription and has no
        // doOnSubscribe step, so the view gets no onPreExecute. Results are moved to the Android
        // main thread before the callback.
        mInspectionDataManager.getInspectionWorkRecords().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<ArrayList<Record>>() {
                    @Override
                    public void call(ArrayList<Record> records) {
                        // A null or empty list produces no callback, just like a failure, so the
                        // view only hears about non-empty record lists.
                        if (null != mLoadLcoalWorkRecordsView && null != records && !records.isEmpty()) {
                            mLoadLcoalWorkRecordsView.onLoadLocakWorkRecordSuccess(records);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed cache read gives no callback, so the view keeps what it shows.
                    }
                });
    }


    /**
     * Called on the main thread and only with a non-empty list.
     */
    public interface OnLoadLcoalWorkRecordsView extends OnMvpView {
        void onLoadLocakWorkRecordSuccess(ArrayList<Record> records);
    }


    /**
     * The response is passed through unchanged and may lack an inspection object.
     */
    public interface OnStartInspectionView extends OnMvpView {
        void onStartInspectionSuccess(InspectionResponse response);
    }

    /**
     * status is true only when the end result carried a non-empty message.
     */
    public interface OnEndInspectionView extends OnMvpView {
        void onEndInspectionSuccess(boolean status);
    }


}
