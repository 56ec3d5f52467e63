/*
 * Fetches one page of customers from the server as an RxJava Observable. requestParams builds a
 * JSON body from limit, offset and an optional name, and that body is posted to the
 * customer-search URL with ${mdn} filled in. The reply string becomes a BaseResponse, the response
 * parser unwraps it to PostCustomerFeedResponse, and that is reduced to its customer list.
 */
package com.vallalor.android.mts.client.biz.plan.model.manager;

import android.content.Context;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerFeedResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerInfoRequest;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description:获取客户列表
 */
public class QueryCustomerDataManager extends BaseDataManager {

    public QueryCustomerDataManager(Context context) {
        super(context);
    }

    /**
     * 获取客户列表
     */
    public Observable<ArrayList<CustomerInfo>> queryCustomerFromServer(int limit, int offset) {
        // Passes a null name, so the request object gets customerName set to null before
        // serialization.
        return queryCustomerFromServer(limit, offset, null);
    }

    public Observable<ArrayList<CustomerInfo>> queryCustomerFromServer(int limit, int offset, String customerName) {
        long connect_timeout = 20000L;// 连接超时时间
        // String.replace swaps every literal ${mdn} in the URL template for the value from
        // C.GetInstance().getPhoneNumber(context). The 20000L timeout is handed to RXHttp
        // unchanged.
        Observable<ArrayList<CustomerInfo>> watchingListObservable =
                RXHttp.JSONPOST(context, connect_timeout, G.INSTANCE_HTTP_URL_CUSTOMER_SEARCH.replace("${mdn}",
                        C.GetInstance().getPhoneNumber(context)), requestParams(limit, offset, customerName),
                        null)

                        .map(new JsonMapper<BaseResponse<PostCustomerFeedResponse>>() {
                            @Override
                            public BaseResponse<PostCustomerFeedResponse> convert(String body) {
                                // The anonymous TypeToken subclass keeps the full generic type
                                // BaseResponse<PostCustomerFeedResponse>, so the nested payload
                                // type is not lost to erasure when handed to G.fromJson.
                                return G.fromJson(body, new TypeToken<BaseResponse<PostCustomerFeedResponse>>() {
                                });
                            }
                        })
                        .map(BaseResponse.<PostCustomerFeedResponse>responseParser())
                        .map(new Func1<PostCustomerFeedResponse, ArrayList<CustomerInfo>>() {
                            @Override
                            public ArrayList<CustomerInfo> call(PostCustomerFeedResponse postCustomerInfoResponse) {
                                // A null payload emits a null list rather than an error, so
                                // subscribers must handle null as well as an empty list.
                                if (postCustomerInfoResponse != null) {
                                    ArrayList<CustomerInfo> customerInfos = postCustomerInfoResponse.getCustomers();
                                    return customerInfos;
                                }
                                return null;
                            }
                        })

                        .subscribeOn(Schedulers.io());
        // subscribeOn(Schedulers.io()) runs the subscription and the mapping steps on the IO pool.
        // With no observeOn here, results arrive on that thread, so UI callers must switch threads
        // themselves.
        return watchingListObservable;
    }

    /**
     * 客户列表请求参数
     */
    private String requestParams(int limit, int offset, String customerName) {
        // Example: limit 20, offset 40 and a null name give a request with those three values,
        // which G.toJson turns into the POST body string.
        PostCustomerInfoRequest customerInfo = new PostCustomerInfoRequest();
        customerInfo.setLimit(limit);
        customerInfo.setOffset(offset);
        customerInfo.setCustomerName(customerName);
        return G.toJson(customerInfo);
    }
}
