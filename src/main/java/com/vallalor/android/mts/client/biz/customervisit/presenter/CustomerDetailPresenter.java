/*
 * Sends a customer's new location to the server through CustomerDataManager and reports the
 * outcome to a CustomerReLocationView. The request runs on the io scheduler and every view
 * callback runs on the Android main thread. The view is told before the request starts, then gets
 * either a success carrying the values the caller passed in or a failure message. Each callback
 * checks the view for null, so the request still runs when no view is attached.
 */
package com.vallalor.android.mts.client.biz.customervisit.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.CustomerDataManager;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.template.model.TemplateDataManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CustomerDetailPresenter {
    CustomerDataManager customerDataManager;
    TemplateDataManager templateDataManager;
    CustomerReLocationView customerReLocationView;
    Context context;

    /**
     * Callbacks arrive on the main thread: onPrevUpdateCustomerLocation first, then success or
     * failure. A protocol-expiry error calls neither of the last two.
     */
    public interface CustomerReLocationView{
        void onPrevUpdateCustomerLocation();
        void onUpdateCustomerLocationSuccess(double lon, double lat, int radius, boolean isOffseted, String describe);
        void onUpdateCustomerLocationFailed(String message);
    }

    public CustomerDetailPresenter(Context context, CustomerReLocationView customerReLocationView){
        this.context = context;
        customerDataManager = new CustomerDataManager(context);
        templateDataManager = new TemplateDataManager(context);
        this.customerReLocationView = customerReLocationView;
    }


    /**
     * Returns at once, and the result reaches the caller only through the view. The success
     * callback echoes lon, lat, radius, isOffseted and describe from the arguments, not from the
     * server reply, and describe is never sent to the data manager.
     */
    public void updateCustomerLocation(String customerId, final double lon, final double lat, final int radius, final boolean isOffseted, final String describe){
        customerDataManager.updateCustomerLocation(customerId, lon, lat, radius, isOffseted).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if(customerReLocationView != null){
                            customerReLocationView.onPrevUpdateCustomerLocation();
                        }
                    }
                }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(customerReLocationView != null){
                            customerReLocationView.onUpdateCustomerLocationSuccess(lon, lat, radius, isOffseted, describe);
                        }
                    }
                }, new ProtocolErrorAction() {
                    // Expiry produces no view callback, so after onPrevUpdateCustomerLocation the
                    // view hears nothing more for this request.
                    @Override
                    protected void onProtocalExpired() {

                    }

                    @Override
                    protected void onTimeout() {
                        if(customerReLocationView != null){
                            // Timeout and an unavailable network are shown as string resources,
                            // while server errors pass the server's own message through.
                            customerReLocationView.onUpdateCustomerLocationFailed(context.getResources().getString(R.string.tips_timeout_network));
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if(customerReLocationView != null){
                            customerReLocationView.onUpdateCustomerLocationFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                        }
                    }

                    @Override
                    protected void onServerException(String exceptionMsg) {
                        if(customerReLocationView != null){
                            customerReLocationView.onUpdateCustomerLocationFailed(exceptionMsg);
                        }
                    }
                });
    }
}
