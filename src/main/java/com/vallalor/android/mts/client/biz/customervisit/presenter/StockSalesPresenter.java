/*
 * Submits stock or sales records through StockSalesDataManager and tells the matching view when a
 * submission succeeds. Each instance is built for one kind of view: the stock constructor leaves
 * the sales view null and the sales constructor leaves the stock view null. Only the submit method
 * that matches the constructor used therefore reaches a view on success. Every submission is
 * registered through addSubscription from MvpBasePresenter, and errors go to a
 * ProtocolErrorResponse built from the context and that view.
 */
package com.vallalor.android.mts.client.biz.customervisit.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.customervisit.model.StockSalesDataManager;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfo;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import rx.functions.Action0;
import rx.functions.Action1;

public class StockSalesPresenter extends MvpBasePresenter{
    private OnSubmitStockView mOnSubmitStockView;
    private OnSubmitSalesView mOnSubmitSalesView;

    private StockSalesDataManager mStockSalesDataManager;
    private Context mContext;

    public interface OnSubmitStockView extends OnMvpView{
        void onSubmitStockSuccess();
    }

    public interface OnSubmitSalesView extends OnMvpView{
        void onSubmitSalesSuccess();
    }


    /**
     * Stock mode. Calling submitSales on this instance still sends the request, but its success
     * callback finds a null view and calls nothing.
     */
    public StockSalesPresenter(Context context, OnSubmitStockView onSubmitStockView){
        mContext = context;
        mOnSubmitStockView = onSubmitStockView;
        mStockSalesDataManager = new StockSalesDataManager(context);
    }

    /**
     * Sales mode. Calling submitStock on this instance still sends the request, but its success
     * callback finds a null view and calls nothing.
     */
    public StockSalesPresenter(Context context, OnSubmitSalesView onSubmitSalesView){
        mContext = context;
        mOnSubmitSalesView = onSubmitSalesView;
        mStockSalesDataManager = new StockSalesDataManager(context);
    }

    /**
     * No schedulers are set here, so threading is whatever the observable returned by
     * submitStockToServer uses.
     */
    public void submitStock(StockInfo stockInfo){
        addSubscription(mStockSalesDataManager.submitStockToServer(stockInfo)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(mOnSubmitStockView != null){
                            // onPreExecute, from OnMvpView, runs when the subscription starts,
                            // before any result arrives.
                            mOnSubmitStockView.onPreExecute();
                        }
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        if(mOnSubmitStockView != null){
                            mOnSubmitStockView.onSubmitStockSuccess();
                        }
                    }
                }, new ProtocolErrorResponse(mContext, mOnSubmitStockView)));
    }

    /**
     * Same flow as submitStock, but for sales data and the sales view, and likewise with no
     * schedulers set here.
     */
    public void submitSales(SaleInfo saleInfo){
        addSubscription(mStockSalesDataManager.submitSalesToServer(saleInfo).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if(mOnSubmitSalesView != null){
                    mOnSubmitSalesView.onPreExecute();
                }
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if(mOnSubmitSalesView != null){
                    mOnSubmitSalesView.onSubmitSalesSuccess();
                }
            }
        }, new ProtocolErrorResponse(mContext, mOnSubmitSalesView)));
    }



}
