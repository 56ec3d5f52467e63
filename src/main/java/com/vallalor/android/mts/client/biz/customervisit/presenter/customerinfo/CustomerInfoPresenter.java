/*
 * Runs customer-info requests through CustomerInfoManager and reports the results to view
 * callbacks on the Android main thread. Each of the three constructors sets only two of the four
 * callback fields. Any method whose callback is null still sends its request but skips the
 * pre-execute and success notifications. Every request method follows the same path: observeOn the
 * main thread, doOnSubscribe calls onPreExecute, the success value goes to the matching callback,
 * and errors go to a ProtocolErrorResponse built from the context and that same callback.
 */
package com.vallalor.android.mts.client.biz.customervisit.presenter.customerinfo;

import android.content.Context;

import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.CustomerInfoManager;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.ConfigVerifyResult;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerDetailsDeleted;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoDetail;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;
import com.vallalor.android.mts.client.global.G;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class CustomerInfoPresenter {
    /**
     * Passed to the manager and to each ProtocolErrorResponse.
     */
    private Context mContext;
    private CustomerInfoManager mCustomerInfoManager;
    /**
     * Each callback field stays null unless the constructor used sets it, so all reads below check
     * for null.
     */
    private OnLoadCustomerInfo mOnLoadCustomerInfoConfig;
    private OnLoadCustomerInfoDetail mOnLoadCustomerInfoDetail;
    private OnPostCustomerInfo mOnPostCustomerInfo;
    private OnDeletedDetails mOnDeletedDetails;

    /**
     * Use this constructor for config and detail loads; commitCustomer and getDetialsDeleted then
     * report success to no one.
     */
    public CustomerInfoPresenter(Context context, OnLoadCustomerInfo onLoadCustomerInfoConfig, OnLoadCustomerInfoDetail onLoadCustomerInfoDetail) {
        mContext = context;
        mCustomerInfoManager = new CustomerInfoManager(context);
        this.mOnLoadCustomerInfoConfig = onLoadCustomerInfoConfig;
        this.mOnLoadCustomerInfoDetail = onLoadCustomerInfoDetail;
    }

    /**
     * Use this constructor for detail loads and deletions; getConfig and commitCustomer then
     * report success to no one.
     */
    public CustomerInfoPresenter(Context context, OnLoadCustomerInfoDetail onLoadCustomerInfoDetail, OnDeletedDetails onDeletedDetails) {
        mContext = context;
        mCustomerInfoManager = new CustomerInfoManager(context);
        this.mOnLoadCustomerInfoDetail = onLoadCustomerInfoDetail;
        this.mOnDeletedDetails = onDeletedDetails;
    }

    /**
     * Use this constructor for posting and config loads; getDetail and getDetialsDeleted then
     * report success to no one.
     */
    public CustomerInfoPresenter(Context context, OnPostCustomerInfo onPostCustomerInfo, OnLoadCustomerInfo onLoadCustomerInfoConfig) {
        mContext = context;
        mCustomerInfoManager = new CustomerInfoManager(context);
        this.mOnPostCustomerInfo = onPostCustomerInfo;
        this.mOnLoadCustomerInfoConfig = onLoadCustomerInfoConfig;
    }

    public void getConfig() {
        // observeOn moves only the emissions to the main thread. doOnSubscribe comes after it in
        // the chain, so onPreExecute runs on the thread that calls getConfig.
        mCustomerInfoManager.getConfig().observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (mOnLoadCustomerInfoConfig != null)
                    mOnLoadCustomerInfoConfig.onPreExecute();
            }
        }).subscribe(new Action1<CustomerInfoConfig>() {
            @Override
            public void call(CustomerInfoConfig customerInfoConfig) {
                if (mOnLoadCustomerInfoConfig != null)
                    mOnLoadCustomerInfoConfig.OnLoadCustomerInfoConfigSuccess(customerInfoConfig);
            }
        }, new ProtocolErrorResponse(mContext, mOnLoadCustomerInfoConfig));
    }

    /**
     * Passes customer_id and lastEditTime to the manager unchanged and delivers the loaded detail
     * to the detail callback.
     */
    public void getDetail(String customer_id, long lastEditTime) {
        mCustomerInfoManager.getDetail(customer_id, lastEditTime).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (mOnLoadCustomerInfoDetail != null)
                    mOnLoadCustomerInfoDetail.onPreExecute();
            }
        }).subscribe(new Action1<CustomerInfoDetail>() {
            @Override
            public void call(CustomerInfoDetail customerInfoDetail) {
                if (mOnLoadCustomerInfoDetail != null)
                    mOnLoadCustomerInfoDetail.OnLoadCustomerInfoDetailSuccess(customerInfoDetail);
            }
        }, new ProtocolErrorResponse(mContext, mOnLoadCustomerInfoDetail));
    }

    /**
     * Sends the detail to the manager and gives the returned ConfigVerifyResult to the post
     * callback; failures go to the error handler instead.
     */
    public void commitCustomer(CustomerInfoDetail customerInfoDetail) {
        G.toJson(customerInfoDetail);
        mCustomerInfoManager.commitCustomer(customerInfoDetail).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (mOnPostCustomerInfo != null)
                    mOnPostCustomerInfo.onPreExecute();
            }
        }).subscribe(new Action1<ConfigVerifyResult>() {
            @Override
            public void call(ConfigVerifyResult configVerifyResult) {
                if (mOnPostCustomerInfo != null)
                    mOnPostCustomerInfo.OnPostCustomerInfoSuccess(configVerifyResult);
            }
        }, new ProtocolErrorResponse(mContext, mOnPostCustomerInfo));
    }

    /**
     * Passes planId, customerId and mPlanState to the manager unchanged and delivers the deletion
     * result to the deletion callback.
     */
    public void getDetialsDeleted(String planId, String customerId, int mPlanState) {
        mCustomerInfoManager.getDetialsDeleted(planId, customerId, mPlanState).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                if (mOnDeletedDetails != null)
                    mOnDeletedDetails.onPreExecute();
            }
        }).subscribe(new Action1<CustomerDetailsDeleted>() {
            @Override
            public void call(CustomerDetailsDeleted customerDetailsDeleted) {
                if (mOnDeletedDetails != null)
                    mOnDeletedDetails.OnDeletedDetailsSuccess(customerDetailsDeleted);
            }
        }, new ProtocolErrorResponse(mContext, mOnDeletedDetails));
    }

    /**
     * onPreExecute is not declared in these interfaces, so it comes from OnMvpView. OnMvpView is
     * also the type that ProtocolErrorResponse receives for error reporting.
     */
    public interface OnLoadCustomerInfo extends OnMvpView {
        /**
         * Called on the main thread with the loaded config.
         */
        public void OnLoadCustomerInfoConfigSuccess(CustomerInfoConfig configVerifyResult);
    }

    public interface OnLoadCustomerInfoDetail extends OnMvpView {
        public void OnLoadCustomerInfoDetailSuccess(CustomerInfoDetail configVerifyResult);
    }

    public interface OnPostCustomerInfo extends OnMvpView {
        /**
         * Receives the server's verification result for a committed customer.
         */
        public void OnPostCustomerInfoSuccess(ConfigVerifyResult configVerifyResult);
    }

    public interface OnDeletedDetails extends OnMvpView {
        /**
         * Receives the result of the deletion request.
         */
        public void OnDeletedDetailsSuccess(CustomerDetailsDeleted customerDetailsDeleted);
    }
}
