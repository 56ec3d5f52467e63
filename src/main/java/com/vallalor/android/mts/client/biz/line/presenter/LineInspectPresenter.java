/*
 * Fetches inspection line lists, keyword searches and line details through LineInspectDataManager
 * for a single OnLineInspectionView. Each subscribed loader calls onPreExecute on subscribe. It
 * delivers its result through onLoadLinesSuccess or onLoadLineDetailSuccess and routes errors to a
 * ProtocolErrorResponse with the same view. One search variant instead returns an Observable of
 * lines for the caller to subscribe to. No observeOn is applied in this class, so callbacks run on
 * whatever thread the data manager's observables emit on.
 */
package com.vallalor.android.mts.client.biz.line.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.line.model.bean.Line;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.LineInspectInfo;
import com.vallalor.android.mts.client.biz.line.model.manager.LineInspectDataManager;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 线路巡检相关presenter
 */
public class LineInspectPresenter extends MvpBasePresenter {

    private Context mContext;
    /**
     * Supplied by the only constructor but may still be null, so every callback checks it.
     */
    private OnLineInspectionView mOnLineInspectionView;
    private LineInspectDataManager mDataManager;

    public LineInspectPresenter(Context context, final OnLineInspectionView onLineInspectionView) {
        mContext = context;
        mOnLineInspectionView = onLineInspectionView;
        mDataManager = new LineInspectDataManager(context);
    }

    /**
     * 从服务器加载巡检线路列表
     */
    public void loadLinesFromServer(int limit, int offset) {
        // limit and offset go straight to the data manager; the view receives isPlaned false, the
        // same as for a keyword search.
        addSubscription(mDataManager
                .loadLinesForServer(limit, offset)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnLineInspectionView != null) {
                            mOnLineInspectionView.onPreExecute();
                        }
                    }
                }).subscribe(new Action1<LineInspectInfo>() {
                                 @Override
                                 public void call(LineInspectInfo lineInspectInfo) {
                                     if (mOnLineInspectionView != null) {
                                         mOnLineInspectionView.onLoadLinesSuccess(lineInspectInfo, false);
                                     }
                                 }
                             }
                        , new ProtocolErrorResponse(mContext, mOnLineInspectionView)));
    }

    /**
     * 搜索线路
     */
    public void loadSearchLineByKeyword(String search) {
        // Search results arrive through the same onLoadLinesSuccess as a plain list load, with
        // isPlaned false, so the view handles both the same way.
        addSubscription(mDataManager.loadSearchLineFromServer(search).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (mOnLineInspectionView != null) {
                    mOnLineInspectionView.onPreExecute();
                }
            }
        }).subscribe(new Action1<LineInspectInfo>() {
                         @Override
                         public void call(LineInspectInfo lineInspectInfo) {
                             if (mOnLineInspectionView != null) {
                                 mOnLineInspectionView.onLoadLinesSuccess(lineInspectInfo, false);
                             }
                         }
                     }
                , new ProtocolErrorResponse(mContext, mOnLineInspectionView)));
    }

    /**
     * 搜索线路，返回线路列表
     */
    public Observable<ArrayList<Line>> loadSearchLineFormServer(String search) {
        // Nothing is subscribed or passed to addSubscription here. The request starts only when
        // the caller subscribes, and the caller owns that subscription. The map keeps only
        // getLines() from each LineInspectInfo.
        return mDataManager.loadSearchLineFromServer(search).map(new Func1<LineInspectInfo, ArrayList<Line>>() {
            @Override
            public ArrayList<Line> call(LineInspectInfo lineInspectInfo) {
                return lineInspectInfo.getLines();
            }
        });
    }

    /**
     * 加载线路明细
     *
     * @param lineId 线路ID
     */
    public void loadLineDetailFromServer(String lineId) {
        // This is the only result sent through onLoadLineDetailSuccess.
        addSubscription(mDataManager
                .loadLineDetailFromServer(lineId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnLineInspectionView != null) {
                            mOnLineInspectionView.onPreExecute();
                        }
                    }
                }).subscribe(new Action1<LineDetail>() {
                                 @Override
                                 public void call(LineDetail lineDetail) {
                                     if (mOnLineInspectionView != null) {
                                         mOnLineInspectionView.onLoadLineDetailSuccess(lineDetail);
                                     }
                                 }
                             }
                        , new ProtocolErrorResponse(mContext, mOnLineInspectionView)));
    }

    /**
     * 延迟刷新巡检线路列表
     */
    public void delayRefreshInspectLineInfo() {
        // Requests limit 20 and offset 0, in the same argument order as loadLinesFromServer, but
        // through delayedLoadLinesForServer. The view receives isPlaned true, and that flag is
        // what separates this refresh from an ordinary first-page load in the callback.
        addSubscription(mDataManager
                .delayedLoadLinesForServer(20, 0)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mOnLineInspectionView != null) {
                            mOnLineInspectionView.onPreExecute();
                        }
                    }
                }).subscribe(new Action1<LineInspectInfo>() {
                                 @Override
                                 public void call(LineInspectInfo lineInspectInfo) {
                                     if (mOnLineInspectionView != null) {
                                         mOnLineInspectionView.onLoadLinesSuccess(lineInspectInfo, true);
                                     }
                                 }
                             }
                        , new ProtocolErrorResponse(mContext, mOnLineInspectionView)));
    }


    /**
     * isPlaned is true only for results of delayRefreshInspectLineInfo.
     */
    public interface OnLineInspectionView extends OnMvpView {
        void onLoadLinesSuccess(LineInspectInfo lineInspectInfo, boolean isPlaned);

        void onLoadLineDetailSuccess(LineDetail lineDetail);
    }


}
