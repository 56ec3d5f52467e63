/*
 * Loads inspection record lists and inspection details through InspectionRecordDataManager and
 * hands each result to a view on the Android main thread. Each constructor attaches exactly one
 * view, and that choice decides which loaders report anything. The record view receives list
 * results and details from loadInspectionDetailByInspectionId. The running-detail view receives
 * only the result of loadRunInspectionDetailByInspectionId. Every loader calls onPreExecute on
 * subscribe, delivers success on the main thread and routes failures to a ProtocolErrorResponse
 * for the same view. Checkpoint updates go straight to the data manager with no view callback.
 */
package com.vallalor.android.mts.client.biz.line.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.bean.Inspection;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;
import com.vallalor.android.mts.client.biz.line.model.manager.InspectionRecordDataManager;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 巡检记录相关presenter
 */
public class InspectionRecordPresenter extends MvpBasePresenter {

    private Context mContext;
    private InspectionRecordDataManager mDataManager;
    /**
     * Set only by the first constructor; read by both record loaders and by
     * loadInspectionDetailByInspectionId.
     */
    private OnInspectionRecordView onInspectionRecordView;
    /**
     * Set only by the second constructor and read only by loadRunInspectionDetailByInspectionId.
     * That method therefore reports nothing on a presenter built with a record view, even though
     * OnInspectionRecordView extends this interface.
     */
    private OnLoadOnRunInspectLineDetailView mOnLoadOnRunInspectLineDetailView;


    public InspectionRecordPresenter(Context context, final OnInspectionRecordView onInspectionRecordView) {
        this.mContext = context;
        mDataManager = new InspectionRecordDataManager(mContext);
        this.onInspectionRecordView = onInspectionRecordView;

    }

    public InspectionRecordPresenter(Context context, final OnLoadOnRunInspectLineDetailView onLoadOnRunInspectLineDetailView) {
        this.mContext = context;
        mDataManager = new InspectionRecordDataManager(mContext);
        mOnLoadOnRunInspectLineDetailView = onLoadOnRunInspectLineDetailView;
    }

    /**
     * 加载巡检线路记录数据
     */
    public void loadInspectionRecords(int limit, long startTime, long endTime) {
        // limit, startTime and endTime go to the data manager unchanged. observeOn moves only the
        // emitted list to the main thread; onPreExecute runs on the calling thread when subscribe
        // is invoked.
        addSubscription(mDataManager.getLineInspectionAllRecords(limit, startTime, endTime)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (onInspectionRecordView != null) {
                                    onInspectionRecordView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<List<Inspection>>() {
                                       @Override
                                       public void call(List<Inspection> inspections) {
                                           if (onInspectionRecordView != null) {
                                               // The list is passed on as received, with no null or
                                               // empty check.
                                               onInspectionRecordView.onLoadInspectionRecordSuccess(inspections);
                                           }
                                       }
                                   }
                                , new ProtocolErrorResponse(mContext, onInspectionRecordView)));
    }

    /**
     * 加载巡检线路记录数据
     */
    public void loadInspectionRecordByLineId(String lineId, int limit, long startTime, long endTime) {
        // Same flow as loadInspectionRecords, narrowed to one line ID. It reports through the same
        // onLoadInspectionRecordSuccess callback, so the view cannot tell the two loads apart by
        // callback.
        addSubscription(mDataManager.getLineInspectionRecordsByLineId(lineId, limit, startTime, endTime)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (onInspectionRecordView != null) {
                                    onInspectionRecordView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<List<Inspection>>() {
                                       @Override
                                       public void call(List<Inspection> inspections) {
                                           if (onInspectionRecordView != null) {
                                               onInspectionRecordView.onLoadInspectionRecordSuccess(inspections);
                                           }
                                       }
                                   }
                                , new ProtocolErrorResponse(mContext, onInspectionRecordView)));
    }

    /**
     * 加载正在运行的线路明细数据，从缓存读取
     */
    public void loadRunInspectionDetailByInspectionId(String inspectionId) {
        // Uses loadInspectionDetailDataCache rather than the loader behind
        // loadInspectionDetailByInspectionId, and reports only to the running-detail view.
        addSubscription(mDataManager.loadInspectionDetailDataCache(inspectionId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (mOnLoadOnRunInspectLineDetailView != null) {
                                    mOnLoadOnRunInspectLineDetailView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<InspectionDetail>() {
                                       @Override
                                       public void call(InspectionDetail inspectionDetail) {
                                           if (mOnLoadOnRunInspectLineDetailView != null) {
                                               mOnLoadOnRunInspectLineDetailView.onLoadInspectionDetailSuccess(inspectionDetail);
                                           }
                                       }
                                   }
                                , new ProtocolErrorResponse(mContext, mOnLoadOnRunInspectLineDetailView)));
    }


    /**
     * 加载线路明细
     *
     * @param inspectionId 巡检ID
     */
    public void loadInspectionDetailByInspectionId(String inspectionId, boolean isNeedLocalLocation) {
        // isNeedLocalLocation is forwarded unchanged. The result goes to the
        // onLoadInspectionDetailSuccess method that the record view inherits, so one interface
        // covers both lists and details.
        addSubscription(mDataManager.loadInspectionDetailByInspectionId(inspectionId, isNeedLocalLocation)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (onInspectionRecordView != null) {
                                    onInspectionRecordView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<InspectionDetail>() {
                                       @Override
                                       public void call(InspectionDetail inspectionDetail) {
                                           if (onInspectionRecordView != null) {
                                               onInspectionRecordView.onLoadInspectionDetailSuccess(inspectionDetail);
                                           }
                                       }
                                   }
                                , new ProtocolErrorResponse(mContext, onInspectionRecordView)));
    }

    /**
     * 内存中更新
     */
    public void updateMemoryCheckPoints(String inspectionId, CheckPoint checkPoint) {
        // Runs synchronously on the calling thread; nothing is subscribed and no view is notified.
        mDataManager.updateMemoryCheckPointShots(inspectionId, checkPoint);
    }


    /**
     * Extends the detail interface so a record screen can also receive results from
     * loadInspectionDetailByInspectionId.
     */
    public interface OnInspectionRecordView extends OnLoadOnRunInspectLineDetailView {
        void onLoadInspectionRecordSuccess(List<Inspection> inspections);

    }

    /**
     * Base view for detail results; passed alone to the second constructor when only the
     * running-inspection detail loader is used.
     */
    public interface OnLoadOnRunInspectLineDetailView extends OnMvpView {
        void onLoadInspectionDetailSuccess(InspectionDetail inspectionRecord);
    }


}
