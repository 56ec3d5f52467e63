/*
 * Fetches one customer's details by id. It sends a GET to the customer-detail URL with ${mdn}
 * filled in and customerId as the only query parameter. The reply string becomes a BaseResponse,
 * the response parser unwraps it, and the result is reduced to its Customer. The whole chain is
 * subscribed on the IO scheduler.
 */
package com.vallalor.android.mts.client.biz.plan.model.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailResponseObj;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QueryCustomerDetailsDataManager extends BaseDataManager {
    public QueryCustomerDetailsDataManager(Context context) {
        super(context);
    }

    public Observable<Customer> getCustomerDetailsFromServer(String customerId) {
        ArrayMap<String, String> param = new ArrayMap<String, String>();
        // Parameters travel as a string-to-string map. Here the map has a single entry, keyed
        // "customerId".
        param.put("customerId", customerId);
        return RXHttp.SimpleGET(context, 20000L, G.INSTANCE_HTTP_URL_CUSTOMERDETAIL.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context)), param, null) .map(new JsonMapper<BaseResponse<GetCustomerDetailResponseObj>>() {
            @Override
            public BaseResponse<GetCustomerDetailResponseObj> convert(String body) {
                // The TypeToken subclass carries the full type
                // BaseResponse<GetCustomerDetailResponseObj>, so the payload class survives
                // erasure.
                return G.fromJson(body, new TypeToken<BaseResponse<GetCustomerDetailResponseObj>>() {
                });
            }
        }).map(BaseResponse.<GetCustomerDetailResponseObj>responseParser()).map(new Func1<GetCustomerDetailResponseObj, Customer>() {
            @Override
            public Customer call(GetCustomerDetailResponseObj getCustomerDetailResponseObj) {
                // A null payload emits a null Customer instead of throwing, so subscribers must
                // check for null.
                return getCustomerDetailResponseObj != null ? getCustomerDetailResponseObj.getCustomer() : null;
            }
        }).subscribeOn(Schedulers.io());
    }
}
