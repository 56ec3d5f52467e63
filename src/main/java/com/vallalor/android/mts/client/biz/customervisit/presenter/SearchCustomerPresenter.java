/*
 * Searches customers on the server by a key and reports the resulting list to a
 * CustomerSearchView. getSearchCustomerResults runs the query on the io scheduler and tells the
 * view before the query starts. It then delivers, on the main thread, either the customers found
 * or a failure message.
 */
package com.vallalor.android.mts.client.biz.customervisit.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.customervisit.model.CustomerDataManager;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.entity.biz.Customer;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchCustomerPresenter {
    /**
     * Limits each search to 100 customers. The offset is always 0, so only the first batch of up
     * to 100 matches is ever requested.
     */
    private static final int DEFAULT_CUSTOMER_NUM = 100;

    CustomerDataManager customerDataManager;
    CustomerSearchView customerSearchView;
    Context context;

    public interface CustomerSearchView {
        void onFindCustomerSucess(ArrayList<Customer> customers);
        void onFindCustomerFailed(String message);
        void onPrevFindCustomer();
        void updatable();
    }

    public SearchCustomerPresenter(Context context, CustomerSearchView customerSearchView){
        this.context = context;
        this.customerSearchView = customerSearchView;
        customerDataManager = new CustomerDataManager(context);
    }


    /**
     * Every call starts a new request and keeps no handle to earlier ones, so results from rapid
     * successive searches can reach the view in any order.
     */
    public void getSearchCustomerResults(String searchKey){
        // The arguments are the search key, start offset 0 and the 100-customer limit.
        customerDataManager.findCustomerFromServer(searchKey, 0, DEFAULT_CUSTOMER_NUM).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(customerSearchView != null){
                            customerSearchView.onPrevFindCustomer();
                        }
                    }
                })
                .subscribe(new Action1<ArrayList<Customer>>() {
                    @Override
                    public void call(ArrayList<Customer> customers) {
                        // The list is passed on exactly as emitted, with no filtering and no null
                        // check.
                        if(customerSearchView != null){
                            customerSearchView.onFindCustomerSucess(customers);
                        }
                    }
                }, new ProtocolErrorAction(){
                    // Expiry produces no callback, so the view hears nothing more after
                    // onPrevFindCustomer.
                    @Override
                    protected void onProtocalExpired() {

                    }

                    @Override
                    protected void onTimeout() {
                        // Timeout and an unavailable network get fixed Chinese messages, while
                        // server errors pass the server's text through.
                        if(customerSearchView != null){
                            customerSearchView.onFindCustomerFailed("网络连接错误，请检查网络错误，请检查网络");
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if(customerSearchView != null){
                            customerSearchView.onFindCustomerFailed("请检查您的网络设置检查您的网络设置");
                        }
                    }

                    @Override
                    protected void onServerException(String exceptionMsg) {
                        if(customerSearchView != null){
                            customerSearchView.onFindCustomerFailed(exceptionMsg);
                        }
                    }
                });
    }


}
