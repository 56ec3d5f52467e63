/*
 * Drives the inspection plan and line screens. Each public load method subscribes to a request
 * from InspectionPlanDataManager or InspectionRecordDataManager and calls the view's onPreExecute
 * when the subscription starts. It hands the result to the matching view callback and routes
 * errors to a ProtocolErrorResponse built around that same view. Each constructor binds exactly
 * one of the three view interfaces, so an instance reports only to that view. The record data
 * manager is created only by the OnGetLinesView constructor.
 */
package com.vallalor.android.mts.client.biz.line.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.line.model.bean.InspectionPlan;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.LineInspectInfo;
import com.vallalor.android.mts.client.biz.line.model.bean.LineItem;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionGetLineDetailResponse;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionPlanDetailResponse;
import com.vallalor.android.mts.client.biz.line.model.manager.InspectionPlanDataManager;
import com.vallalor.android.mts.client.biz.line.model.manager.InspectionRecordDataManager;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class InspectionPlanPresenter extends MvpBasePresenter {
    private Context mContext;
    private InspectionPlanDataManager mPlanDataManager;
    /**
     * Only the view passed to the constructor in use is set; the other two view fields stay null
     * for the life of the presenter, which is why most callbacks below check for null before
     * calling.
     */
    private OnInspectionPlanView mOnInspectionPlanView;
    private OnSearchInspectionLineView mOnSearchInspectionLineView;
    private OnGetLinesView mOnGetLinesView;
    /**
     * Assigned only in the OnGetLinesView constructor and read only by
     * loadRunInspectPlanLineDetail.
     */
    private InspectionRecordDataManager mInspectionRecordDataManager;

    /**
     * Leaves mInspectionRecordDataManager null, as does the search-view constructor below.
     */
    public InspectionPlanPresenter(Context context, OnInspectionPlanView onInspectionPlanView) {
        mContext = context;
        mOnInspectionPlanView = onInspectionPlanView;
        mPlanDataManager = new InspectionPlanDataManager(mContext);
    }

    public InspectionPlanPresenter(Context context, OnSearchInspectionLineView onSearchInspectionLineView) {
        mContext = context;
        mOnSearchInspectionLineView = onSearchInspectionLineView;
        mPlanDataManager = new InspectionPlanDataManager(mContext);
    }

    /**
     * The only constructor that also creates the InspectionRecordDataManager, so a presenter for
     * loadRunInspectPlanLineDetail must be built this way.
     */
    public InspectionPlanPresenter(Context context, OnGetLinesView onGetLinesView) {
        mContext = context;
        mOnGetLinesView = onGetLinesView;
        mPlanDataManager = new InspectionPlanDataManager(mContext);
        mInspectionRecordDataManager = new InspectionRecordDataManager(mContext);
    }

    /**
     * direction, limit and maxId go unchanged to getInspectionPlanFromServer. onPreExecute runs
     * from doOnSubscribe, before any result arrives. A presenter built for another view still
     * issues the request but skips the success callback.
     */
    public void loadInspectionPlans(final int direction, final int limit, final String maxId) {
        addSubscription(mPlanDataManager.getInspectionPlanFromServer(direction, limit, maxId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnInspectionPlanView != null)
                            mOnInspectionPlanView.onPreExecute();
                    }
                }).subscribe(new Action1<List<InspectionPlan>>() {
                    @Override
                    public void call(List<InspectionPlan> inspectionPlan) {
                        if (mOnInspectionPlanView != null)
                            mOnInspectionPlanView.onLoadInspectionPlanSuccess(inspectionPlan);
                    }
                }, new ProtocolErrorResponse(mContext, mOnInspectionPlanView))
        );
    }

    public void getUnFinishedPlan(String planId, int limit) {
        // The plan id is sent as maxId with direction 0; getFinishedPlan below does the same with
        // direction 1.
        loadInspectionPlans(0, limit, planId);
    }

    public void getFinishedPlan(String plabId, int limit) {
        loadInspectionPlans(1, limit, plabId);
    }

    /**
     * 加载巡检计划详情
     *
     * @param maxId
     * @param limit
     */
    public void loadInspectionPlanDetail(String maxId, int limit, String planId) {
        // Same request as loadInspectionPlanDetails; this variant reports to OnInspectionPlanView,
        // and the other reports to OnGetLinesView.
        addSubscription(mPlanDataManager.getInspectionPlanDetail(maxId, limit, planId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnInspectionPlanView != null)
                            mOnInspectionPlanView.onPreExecute();
                    }
                }).subscribe(new Action1<InspectionPlanDetailResponse>() {
                    @Override
                    public void call(InspectionPlanDetailResponse inspectionPlanDetailResponse) {
                        if (mOnInspectionPlanView != null)
                            mOnInspectionPlanView.onLoadInspectionPlanDetailSuccess(inspectionPlanDetailResponse);
                    }
                }, new ProtocolErrorResponse(mContext, mOnInspectionPlanView))
        );
    }

    /**
     * 加载巡检计划详情
     *
     * @param maxid
     * @param limit
     * @param planId
     */
    public void loadInspectionPlanDetails(String maxid, int limit, String planId) {
        // Reports to OnGetLinesView. On a presenter built for another view the request still runs,
        // but no callback fires.
        addSubscription(mPlanDataManager.getInspectionPlanDetail(maxid, limit, planId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnGetLinesView != null)
                            mOnGetLinesView.onPreExecute();
                    }
                }).subscribe(new Action1<InspectionPlanDetailResponse>() {
                    @Override
                    public void call(InspectionPlanDetailResponse inspectionPlanDetailResponse) {
                        if (mOnGetLinesView != null) {
                            mOnGetLinesView.onLoadInspectionPlanDetailSuccess(inspectionPlanDetailResponse);
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mOnGetLinesView))
        );
    }

    /**
     * 按照输入关键字搜索线路
     *
     * @param planId
     * @param search
     */
    public void loadSearchInspectionPlanLine(String planId, String search) {

        // The data manager emits an ArrayList<LineItem>, which is handed on as a List to
        // loadInspectionPlanLine.
        addSubscription(mPlanDataManager.searchInspectionPlanLine(planId, search)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnSearchInspectionLineView != null)
                            mOnSearchInspectionLineView.onPreExecute();
                    }
                }).subscribe(new Action1<List<LineItem>>() {
                    @Override
                    public void call(List<LineItem> lineItems) {
                        if (mOnSearchInspectionLineView != null)
                            mOnSearchInspectionLineView.loadInspectionPlanLine(lineItems);
                    }
                }, new ProtocolErrorResponse(mContext, mOnSearchInspectionLineView)));

    }

    /**
     * 根据planId关键字查询线路
     *
     * @param planId
     * @param search
     * @return
     */
    public Observable<ArrayList<LineItem>> loadSearchInspectionPlanLineByKeyword(String planId, String search) {
        // Unlike the other methods, this neither subscribes nor registers a subscription. The
        // caller subscribes and handles results and errors itself, and no onPreExecute is sent.
        return mPlanDataManager.searchInspectionPlanLine(planId, search);
    }

    /**
     * 加载线路详情
     *
     * @param lineId
     */
    public void loadSearchLineDetail(String lineId) {
        // Calls mOnSearchInspectionLineView without a null check, so this is usable only on a
        // presenter built with the OnSearchInspectionLineView constructor. loadLinesDetails sends
        // the same request to OnGetLinesView.
        addSubscription(mPlanDataManager.getLoadLinesDetail(lineId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mOnSearchInspectionLineView.onPreExecute();
                    }
                }).subscribe(new Action1<LineDetail>() {
                    @Override
                    public void call(LineDetail lineDetail) {
                        mOnSearchInspectionLineView.onLoadLineDetailSuccess(lineDetail);
                    }
                }, new ProtocolErrorResponse(mContext, mOnSearchInspectionLineView)));

    }

    /**
     * 加载自由巡检线路
     *
     * @param limit
     * @param maxTime
     * @param search
     */
    public void loadLines(int limit, long maxTime, String search) {
        // limit, maxTime and search go unchanged to getLineInspectionForServerNew, and the whole
        // LineInspectInfo is passed to the view.
        addSubscription(mPlanDataManager.getLineInspectionForServerNew(limit, maxTime, search)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnGetLinesView != null)
                            mOnGetLinesView.onPreExecute();
                    }
                }).subscribe(new Action1<LineInspectInfo>() {
                    @Override
                    public void call(LineInspectInfo lineInspectInfo) {
                        if (mOnGetLinesView != null)
                            mOnGetLinesView.onLoadLineInspectionSuccess(lineInspectInfo);
                    }
                }, new ProtocolErrorResponse(mContext, mOnGetLinesView)));

    }

    /**
     * 加载线路详情
     */
    public void loadLinesDetails(String lineId) {
        // Same request as loadSearchLineDetail, but guarded by null checks and reported to
        // OnGetLinesView.
        addSubscription(mPlanDataManager.getLoadLinesDetail(lineId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnGetLinesView != null)
                            mOnGetLinesView.onPreExecute();
                    }
                }).subscribe(new Action1<LineDetail>() {
                    @Override
                    public void call(LineDetail lineDetail) {
                        if (mOnGetLinesView != null)
                            mOnGetLinesView.onLoadLineDetailSuccess(lineDetail);
                    }
                }, new ProtocolErrorResponse(mContext, mOnGetLinesView)));

    }

    /**
     * 加载指定巡检计划线路
     *
     * @param planId
     * @param lineId
     */
    public void loadRunInspectPlanLineDetail(String planId, String lineId) {

        // Reads through InspectionRecordDataManager instead of the plan manager. That field is set
        // only by the OnGetLinesView constructor, so this must be called on a presenter built with
        // it.
        addSubscription(mInspectionRecordDataManager.loadInspectionDetailDataCache(planId, lineId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnGetLinesView != null)
                            mOnGetLinesView.onPreExecute();
                    }
                }).subscribe(new Action1<InspectionGetLineDetailResponse>() {
                    @Override
                    public void call(InspectionGetLineDetailResponse inspectionGetLineDetailResponse) {
                        if (mOnGetLinesView != null)
                            mOnGetLinesView.onRunInspectPlanLineDetail(inspectionGetLineDetailResponse);
                    }
                }, new ProtocolErrorResponse(mContext, mOnGetLinesView)));
    }

    /**
     * Callbacks for the line list screen. loadInspectionPlanDetails, loadLines, loadLinesDetails
     * and loadRunInspectPlanLineDetail report here, and onPreExecute is called on this view before
     * each of those requests.
     */
    public interface OnGetLinesView extends OnMvpView {
        void onLoadInspectionPlanDetailSuccess(InspectionPlanDetailResponse inspectionPlanDetailResponse);

        /**
         * 加载线路详情
         *
         * @param lineDetail
         */
        void onLoadLineDetailSuccess(LineDetail lineDetail);

        /**
         * 加载自由巡检线路
         *
         * @param lineInspectInfo
         */
        void onLoadLineInspectionSuccess(LineInspectInfo lineInspectInfo);

        /**
         * 加载巡检计划线路详情
         *
         * @param lineDetailResponse
         */
        void onRunInspectPlanLineDetail(InspectionGetLineDetailResponse lineDetailResponse);
    }

    /**
     * Callbacks for the line search screen, fed by loadSearchInspectionPlanLine and
     * loadSearchLineDetail.
     */
    public interface OnSearchInspectionLineView extends OnMvpView {
        void loadInspectionPlanLine(List<LineItem> lineItemList);

        /**
         * 加载线路详情
         *
         * @param lineDetail
         */
        void onLoadLineDetailSuccess(LineDetail lineDetail);
    }

    /**
     * Callbacks for the plan list screen, fed by loadInspectionPlans, its two wrappers
     * getUnFinishedPlan and getFinishedPlan, and loadInspectionPlanDetail.
     */
    public interface OnInspectionPlanView extends OnMvpView {
        void onLoadInspectionPlanSuccess(List<InspectionPlan> inspectionPlans);

        /**
         * 加载计划详情
         *
         * @param inspectionPlanDetailResponse
         */
        void onLoadInspectionPlanDetailSuccess(InspectionPlanDetailResponse inspectionPlanDetailResponse);
    }
}
