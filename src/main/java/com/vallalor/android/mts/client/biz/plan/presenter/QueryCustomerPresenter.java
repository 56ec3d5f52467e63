/*
 * Pages through the customer list on the server. queryCustomerFromServer subscribes to the data
 * manager's Observable and delivers on the Android main thread. It signals onPreExecute at
 * subscription, hands the list to onQueryCustomerSuccess and sends failures to a
 * ProtocolErrorResponse. queryCustomerInfoFromServer exposes the same request as a bare Observable
 * for callers that subscribe to it themselves.
 */
package com.vallalor.android.mts.client.biz.plan.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.plan.model.manager.QueryCustomerDataManager;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class QueryCustomerPresenter {
    private QueryCustomerDataManager mDataManager = null;
    private Context mContext;

    private OnQueryCustomerView mOnQueryCustomerView;

    public QueryCustomerPresenter(Context context, OnQueryCustomerView onQueryCustomerView) {
        this.mContext = context;
        this.mOnQueryCustomerView = onQueryCustomerView;
        this.mDataManager = new QueryCustomerDataManager(mContext);
    }

    public void queryCustomerFromServer(int limit, int offset) {
        // Arguments are limit first, then offset, with sort forced to null. For example, (20, 40)
        // reaches the manager as limit 20, offset 40, sort null.
        queryCustomerFromServer(limit, offset, null);
    }

    public void queryCustomerFromServer(int limit, int offset, String sort) {
        this.mDataManager.queryCustomerFromServer(limit, offset, sort)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs once at subscription time, before any list arrives, on the calling
                        // thread, because doOnSubscribe follows observeOn.
                        if (null != mOnQueryCustomerView) {
                            mOnQueryCustomerView.onPreExecute();
                        }
                    }
                })
                .subscribe(new Action1<ArrayList<CustomerInfo>>() {
                               @Override
                               public void call(ArrayList<CustomerInfo> data) {
                                   // A null view is skipped, so a presenter built without a view
                                   // still issues the request but shows nothing.
                                   if (null != mOnQueryCustomerView) {
                                       mOnQueryCustomerView.onQueryCustomerSuccess(data);
                                   }
                               }
                           },
                        new ProtocolErrorResponse(this.mContext, this.mOnQueryCustomerView));
    }

    public Observable<ArrayList<CustomerInfo>> queryCustomerInfoFromServer(int limit, int offset, String sort) {
        // Returns the manager's Observable unchanged, with no main-thread switch, no onPreExecute
        // and no view callback. The subscriber must choose its thread and handle errors itself.
        return mDataManager.queryCustomerFromServer(limit, offset, sort);
    }

    public interface OnQueryCustomerView extends OnMvpView {
        void onQueryCustomerSuccess(ArrayList<CustomerInfo> customerListInfo);
    }

}
