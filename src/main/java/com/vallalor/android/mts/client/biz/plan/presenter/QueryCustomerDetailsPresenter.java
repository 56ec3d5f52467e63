/*
 * Fetches one customer's details by id and reports the request's progress to a view. The data
 * manager supplies the Observable, and the presenter moves delivery to the Android main thread. It
 * calls onPreExecute when the subscription starts, passes the Customer to
 * onQueryCustomerDetailsSuccess, and sends errors to a ProtocolErrorResponse built from the same
 * context and view.
 */
package com.vallalor.android.mts.client.biz.plan.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.plan.model.manager.QueryCustomerDetailsDataManager;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;
import com.vallalor.android.mts.client.entity.biz.Customer;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class QueryCustomerDetailsPresenter {
    private QueryCustomerDetailsDataManager mDataManager = null;
    private Context mContext;

    private OnQueryCustomerDetailsView monQueryCustomerDetailsView;
  
    public QueryCustomerDetailsPresenter(Context context, OnQueryCustomerDetailsView onQueryCustomerDetailsView) {
        this.mContext = context;
        this.monQueryCustomerDetailsView = onQueryCustomerDetailsView;
        // The manager is built from the same context, so each presenter creates and uses its own
        // manager.
        this.mDataManager = new QueryCustomerDetailsDataManager(this.mContext);
    }

    public void getCustomerDetailsFromServer(String customerId) {
        // Each call starts a separate subscription, so two calls in a row deliver two Customer
        // results to the view.
        this.mDataManager.getCustomerDetailsFromServer(customerId)
               .observeOn(AndroidSchedulers.mainThread())
               .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe comes after observeOn, so this runs on the thread that
                        // calls getCustomerDetailsFromServer and not through the main-thread
                        // scheduler. The null check lets requests run when no view was given.
                        if (null != monQueryCustomerDetailsView) {
                            monQueryCustomerDetailsView.onPreExecute();
                        }
                    }
                })
               .subscribe(new Action1<Customer>() {
                              @Override
                              public void call(Customer customer) {
                                  if (null != monQueryCustomerDetailsView) {
                                      monQueryCustomerDetailsView.onQueryCustomerDetailsSuccess(customer);
                                  }
                              }
                          },
                       new ProtocolErrorResponse(this.mContext, this.monQueryCustomerDetailsView));
    }


    public interface OnQueryCustomerDetailsView extends OnMvpView {
        void onQueryCustomerDetailsSuccess(Customer data);

    }
}
