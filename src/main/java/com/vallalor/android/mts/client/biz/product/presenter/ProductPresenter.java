/*
 * Connects ProductDataManager requests to view callbacks. Each public method subscribes at once
 * and moves delivery to the main thread. It calls the listener's onPreExecute when the
 * subscription starts and the success callback with the payload. Errors go to a
 * ProtocolErrorResponse built with the same listener. Each constructor sets only some listeners
 * and leaves the rest null, and every callback checks for null. A request made without its
 * listener still runs but notifies nobody. Subscriptions are not kept, so requests cannot be
 * cancelled from here.
 */
package com.vallalor.android.mts.client.biz.product.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.product.model.ProductDataManager;
import com.vallalor.android.mts.client.biz.product.model.bean.Distribution;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionDetial;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionReport;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionSetting;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ProductPresenter {
    private Context mContext;
    /**
     * Every constructor creates a new manager from the given context.
     */
    private ProductDataManager mProductDataManager;
    private OnLoadProductList mOnLoadProductList;
    private OnLoadProductConfig mOnLoadProductConfig;
    private OnLoadProductDetial mOnLoadProductDetial;
    private ProductCommit mProductCommit;

    /**
     * Sets the list, config and detail listeners but not mProductCommit, so productCommit on this
     * instance gives no success callback.
     */
    public ProductPresenter(Context context, OnLoadProductList onLoadProductList
            ,OnLoadProductConfig onLoadProductConfig,OnLoadProductDetial onLoadProductDetial) {
        this.mContext = context;
        mProductDataManager = new ProductDataManager(context);
        mOnLoadProductList = onLoadProductList;
        this.mOnLoadProductConfig=onLoadProductConfig;
        this.mOnLoadProductDetial=onLoadProductDetial;
    }

    /**
     * Only the config listener is set; list, detail and commit calls run silently apart from error
     * handling.
     */
    public ProductPresenter(Context context, OnLoadProductConfig productConfig) {
        this.mContext = context;
        mProductDataManager = new ProductDataManager(context);
        mOnLoadProductConfig = productConfig;
    }

    public ProductPresenter(Context context,OnLoadProductDetial loadProductDetial){
        this.mContext = context;
        mProductDataManager = new ProductDataManager(context);
        mOnLoadProductDetial = loadProductDetial;
    }

    public ProductPresenter(Context context,ProductCommit commit){
        this.mContext = context;
        mProductDataManager = new ProductDataManager(context);
        mProductCommit = commit;
    }

    /**
     * doOnSubscribe sits below subscribeOn, so onPreExecute runs on the calling thread before the
     * request is sent to the io scheduler.
     */
    public void getDistributionList(int limit, long maxTime) {
        mProductDataManager.getDistributionList(limit,maxTime).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if( mOnLoadProductList!=null){
                            mOnLoadProductList.onPreExecute();
                        }

                    }
                }).subscribe(new Action1<ArrayList<Distribution>>() {
                    @Override
                    public void call(ArrayList<Distribution>distributions) {
                        if (mOnLoadProductList != null) {
                            // distributions may be null when the reply had no payload, because the
                            // manager maps that to null.
                            mOnLoadProductList.loadProductListsuccess(distributions);
                        }
                    }
                }, new ProtocolErrorResponse(mContext,mOnLoadProductList));
    }



    public void  getDistributionConfig() {

        // Uses the same order as the list request: onPreExecute on subscribe, then the result on
        // the main thread.
        mProductDataManager.getDistributionConfig().observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(mOnLoadProductConfig!=null){
                            mOnLoadProductConfig.onPreExecute();
                        }
                    }
                }).subscribe(new Action1<DistributionSetting>() {
                    @Override
                    public void call(DistributionSetting distributionSetting) {
                        if(mOnLoadProductConfig!=null){
                            mOnLoadProductConfig.loadProductConfigsuccess(distributionSetting);
                        }
                    }
                }, new ProtocolErrorResponse(mContext,mOnLoadProductConfig));
    }
    public void getDistributionDetails(String disributionId){
        // The id is sent unchanged as the "disributionId" query value.
        mProductDataManager.getDistributionDetails(disributionId).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(mOnLoadProductDetial!=null){
                            mOnLoadProductDetial.onPreExecute();
                        }
                    }
                }).subscribe(new Action1<DistributionDetial>() {
                    @Override
                    public void call(DistributionDetial distributionDetial) {
                        if(mOnLoadProductDetial!=null){
                            mOnLoadProductDetial.loadProductDetialsuccess(distributionDetial);
                        }
                    }
                }, new ProtocolErrorResponse(mContext,mOnLoadProductDetial));
    }


    /**
     * The reply payload is ignored; the view is only told that the commit succeeded.
     */
    public  void productCommit(DistributionReport detialRequest){
        mProductDataManager.productCommit(detialRequest).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(mProductCommit!=null){
                            mProductCommit.onPreExecute();
                        }
                    }
                }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                if(mProductCommit!=null){
                    // commitSuccess takes no argument because the payload carries nothing the view
                    // uses.
                    mProductCommit.commitSuccess();
                }
            }
        }, new ProtocolErrorResponse(mContext,mProductCommit));
    }

    /**
     * onPreExecute comes from OnMvpView; each interface adds only its success callback.
     */
    public interface OnLoadProductList extends OnMvpView {
        void  loadProductListsuccess(ArrayList<Distribution>distributions);
    }

    public interface OnLoadProductConfig extends OnMvpView {
        void  loadProductConfigsuccess(DistributionSetting distributionSetting);
    }
    public interface OnLoadProductDetial extends OnMvpView {
        void  loadProductDetialsuccess(DistributionDetial distributionDetial);
    }

    /**
     * Unlike the other three, this callback has no payload.
     */
    public interface ProductCommit extends OnMvpView{

        void commitSuccess();

    }




}
