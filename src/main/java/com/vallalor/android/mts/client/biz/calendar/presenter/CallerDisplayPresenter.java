/*
 * Loads caller display data and call records through CallerDisplayDataManager and hands the
 * results to whichever view interface the constructor received. Each fetch is an Rx subscription
 * registered with addSubscription. The view gets onPreExecute when the subscription starts and
 * then the data, while errors go to a ProtocolErrorResponse built with the same view. Call record
 * queries, remote or local, fill one shared master list and deliver its first page. The loadMore
 * methods then page through that list in memory without fetching again, so a query must run before
 * paging.
 */
package com.vallalor.android.mts.client.biz.calendar.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.calendar.model.CallerDisplayDataManager;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallRecord;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplay;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 对方身份显示(来电显示) presenter
 */
public class CallerDisplayPresenter extends MvpBasePresenter{
    /**
     * Page size for call record delivery: each callback gets at most 20 records.
     */
    private static final int LIMIT = 20;
    private CallerDisplayDataManager callerDataManager;
    private Context mContext;
    private OnGetCallerDisplaysView onGetCallerDisplaysView;

    public interface OnGetCallerDisplaysView extends OnMvpView {
        public void success(ArrayList<CallerDisplay> callerDisplaylist);
    }

    public interface OnCallRecordView extends OnMvpView {
        public void onQueryCallRecordSuccess(List<CallRecord> recordlist);
    }

    //记录总表
    private ArrayList<CallRecord> mCallRecordsList = new ArrayList<>();
    /**
     * Set only by the call record constructor and null otherwise, in which case call records are
     * still stored but never shown.
     */
    private OnCallRecordView mOnCallRecordView;

    /**
     * Leaves both view references null, so every callback is skipped until one of the other
     * constructors sets a view.
     */
    public CallerDisplayPresenter(Context context) {
        mContext = context;
        callerDataManager = new CallerDisplayDataManager(context);
    }

    public CallerDisplayPresenter(Context context,OnGetCallerDisplaysView onGetCallerDisplaysView) {
        this(context);
        this.onGetCallerDisplaysView = onGetCallerDisplaysView;

    }

    public CallerDisplayPresenter(Context context,OnCallRecordView onCallRecordView) {
        this(context);
        this.mOnCallRecordView = onCallRecordView;
    }

    /**
     * 获取客户信息数据
     */
    public void getAlldatas() {
        // Only onGetCallerDisplaysView receives this result; a presenter built for call records
        // runs the query but shows nothing.
        addSubscription(callerDataManager.getAllCustomerdatas()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(onGetCallerDisplaysView != null){
                            onGetCallerDisplaysView.onPreExecute();
                        }
                    }
                }).subscribe(new Action1<ArrayList<CallerDisplay>>() {
                    @Override
                    public void call(ArrayList<CallerDisplay> callerDisplaylist) {
                        if(onGetCallerDisplaysView != null){
                            onGetCallerDisplaysView.success(callerDisplaylist);
                        }
                    }
                }, new ProtocolErrorResponse(mContext,onGetCallerDisplaysView)));
    }

    /**
     * 查询通话记录
     */
    public void queryCallRecords() {
        // Clearing first keeps a repeated query from appending to records left by the previous
        // remote or local query.
        mCallRecordsList.clear();
        addSubscription(callerDataManager.queryCallRecords()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnCallRecordView != null) {
                            mOnCallRecordView.onPreExecute();
                        }

                    }
                })
                .subscribe(new Action1<ArrayList<CallRecord>>() {
                    @Override
                    public void call(ArrayList<CallRecord> callRecords) {
                        // Records are appended rather than assigned, so if the source emits more
                        // than once, each list joins the master list and the first page is sent
                        // again.
                        mCallRecordsList.addAll(callRecords);
                        if (mOnCallRecordView != null) {
                            // Example: 45 records give subList(0, 20), while 12 records pass the
                            // master list itself, so the view holds a live reference to it.
                            if (mCallRecordsList.size() > LIMIT) {
                                // subList is a view backed by mCallRecordsList; after a new query
                                // clears the list, using an earlier page can throw
                                // ConcurrentModificationException.
                                mOnCallRecordView.onQueryCallRecordSuccess(mCallRecordsList.subList(0, LIMIT));
                            } else {
                                mOnCallRecordView.onQueryCallRecordSuccess(mCallRecordsList);
                            }
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mOnCallRecordView)));
    }


    /**
     * 查询本地通话记录
     */
    public void queryLocalCallRecords() {
        // Shares the master list with the remote query, so paging afterwards reads whichever query
        // ran last.
        mCallRecordsList.clear();
        addSubscription(callerDataManager.queryLocalCallRecords()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnCallRecordView != null) {
                            mOnCallRecordView.onPreExecute();
                        }

                    }
                })
                .subscribe(new Action1<ArrayList<CallRecord>>() {
                    @Override
                    public void call(ArrayList<CallRecord> callRecords) {
                        mCallRecordsList.addAll(callRecords);
                        if (mOnCallRecordView != null) {
                            if (mCallRecordsList.size() > LIMIT) {
                                mOnCallRecordView.onQueryCallRecordSuccess(mCallRecordsList.subList(0, LIMIT));
                            } else {
                                mOnCallRecordView.onQueryCallRecordSuccess(mCallRecordsList);
                            }
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mOnCallRecordView)));
    }

    /**
     * 加载更多通话记录
     *
     * @param offset 在记录总表中的起始位置
     */
    public void loadMoreCallRecord(int offset) {
        if (mCallRecordsList != null) {
            // A full page is sent only when offset + LIMIT < size. With 45 records, offset 20
            // gives subList(20, 40), and offset 40 falls through to subList(40, 45).
            if (mCallRecordsList.size() - LIMIT > offset) {
                if (mOnCallRecordView != null)
                    mOnCallRecordView.onQueryCallRecordSuccess(mCallRecordsList.subList(offset, offset + LIMIT));
            } else {
                if (mOnCallRecordView != null) {
                    try {
                        // An offset equal to size yields an empty list, while a larger or negative
                        // offset makes subList throw; that exception is caught here, so the view
                        // gets no callback.
                        int sizer = mCallRecordsList.size();
                        mOnCallRecordView.onQueryCallRecordSuccess(mCallRecordsList.subList(offset, sizer));
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * 加载本地更多通话记录
     *
     * @param offset 在记录总表中的起始位置
     */
    public void loadMoreLocalCallRecord(int offset) {
        if (mCallRecordsList != null) {
            // Same paging over the same master list as loadMoreCallRecord; the records are local
            // only if queryLocalCallRecords filled the list last.
            if (mCallRecordsList.size() - LIMIT > offset) {
                if (mOnCallRecordView != null)
                    mOnCallRecordView.onQueryCallRecordSuccess(mCallRecordsList.subList(offset, offset + LIMIT));
            } else {
                if (mOnCallRecordView != null) {
                    try {
                        int sizer = mCallRecordsList.size();
                        mOnCallRecordView.onQueryCallRecordSuccess(mCallRecordsList.subList(offset, sizer));
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

}
