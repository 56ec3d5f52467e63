/*
 * Connects the history-list screen to MeasureDataManager. getHistoryMeasures subscribes to the
 * local query, tells the view before the query starts, and hands over either the loaded list or
 * the error. The subscription goes through addSubscription from the base presenter.
 */
package com.vallalor.android.mts.client.biz.measure.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.measure.model.Measure;
import com.vallalor.android.mts.client.biz.measure.model.MeasureDataManager;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;

import rx.functions.Action0;
import rx.functions.Action1;

public class LocalMeasurePresenter extends MvpBasePresenter {

    public LocalMeasurePresenter(Context context, LocalMeasureView localMeasureView) {
        mContext = context;
        mDataManager = new MeasureDataManager(context);
        this.localMeasureView = localMeasureView;
    }

    public void getHistoryMeasures() {
        // doOnSubscribe runs before the OnSubscribe body, so onPreExecute fires before the query.
        // No scheduler is added on either side, so the view callbacks and the query all run on the
        // thread calling this method.
        addSubscription(mDataManager.getMeasuresFromLocal()
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // Both callbacks check for a null view, so a presenter built with
                                // a null view still runs the query without failing here.
                                if (localMeasureView != null) {
                                    localMeasureView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<ArrayList<Measure>>() {
                            @Override
                            public void call(ArrayList<Measure> measures) {
                                if (localMeasureView != null) {
                                    localMeasureView.loadLocalMeasuresSuccess(measures);
                                }
                            }
                        }, new ProtocolErrorResponse(mContext, localMeasureView))
        );

    }

    private MeasureDataManager mDataManager;
    private Context mContext;
    private LocalMeasureView localMeasureView;

    /**
     * Adds the success callback to OnMvpView, which supplies the onPreExecute call used above.
     */
    public interface LocalMeasureView extends OnMvpView {
        void loadLocalMeasuresSuccess(ArrayList<Measure> measures);
    }


}
