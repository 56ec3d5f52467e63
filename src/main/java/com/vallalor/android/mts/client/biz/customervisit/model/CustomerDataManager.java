/*
 * Wraps three customer server calls as RxJava Observables: updating a customer's location,
 * fetching one customer's details and searching customers by name with paging. Each call puts the
 * phone number from C, and for the location update the customer id, into a URL template. The raw
 * response text is parsed into a BaseResponse, passed through BaseResponse.responseParser to get
 * its payload, and that payload is mapped to the value the caller wants. The local interfaces
 * built in the constructor are not used by these methods.
 */
package com.vallalor.android.mts.client.biz.customervisit.model;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.vallalor.android.mts.client.biz.Interface.CustomerVisitInterface;
import com.vallalor.android.mts.client.biz.Interface.VisitResultInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.CustomerVisitImp;
import com.vallalor.android.mts.client.biz.Interface.imp.VisitResultImp;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailResponseObj;
import com.vallalor.android.mts.client.biz.protocal.customer.PostCustomerSearchResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.PutCustomerLocation;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

public class CustomerDataManager extends BaseDataManager {
    CustomerVisitInterface customerVisitImp;
    VisitResultInterface visitResultImp;

    public CustomerDataManager(Context context) {
        super(context);
        customerVisitImp = new CustomerVisitImp(context);
        visitResultImp = new VisitResultImp(context);
    }

    /**
     * Sends a JSON PUT with a 20-second timeout. The customer id goes only into the URL, and the
     * body carries coordinates, accuracy and the offset flag.
     */
    public Observable<Boolean> updateCustomerLocation(final String id, final double lat, final double lon, final int accuracy,
                                                      final boolean isOffseted) {
        PutCustomerLocation put = new PutCustomerLocation();
        put.setAccuracy(accuracy);
        // The boolean is sent as an integer flag: true becomes 1 and false becomes 0.
        put.setIsOffsetted(isOffseted ? 1 : 0);
        put.setLat(lat);
        put.setLon(lon);
        return RXHttp.JSONPUT(context, 20000L,
                G.INSTANCE_HTTP_URL_CUSTOMER_EDIT.
                        replace("${mdn}", C.GetInstance().getPhoneNumber(context)).
                        replace("${customerId}", id),
                G.toJson(put), null)
                .map(new JsonMapper<BaseResponse<Object>>() {
                    @Override
                    public BaseResponse<Object> convert(String s) {
                        return G.fromJson(s, new TypeToken<BaseResponse<Object>>() {
                        });
                    }
                })
                .map(BaseResponse.<Object>responseParser())
                .flatMap(new Func1<Object, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Object o) {
                        return Observable.just(true);
                    }
                });
    }

    /**
     * Fetches one customer with a GET that sends customerId as a request parameter, with a
     * 10-second timeout. The Observable emits the Customer taken from the detail response.
     */
    public Observable<Customer> getCustomerById(final String customerId) {

        ArrayMap<String, String> params = new ArrayMap<>();

        params.put("customerId", customerId);

        return RXHttp.SimpleGET(context,
                10000L,
                G.INSTANCE_HTTP_URL_CUSTOMERDETAIL.
                        replace("${mdn}", C.GetInstance().getPhoneNumber(context)), params, null)
                .map(new JsonMapper<BaseResponse<GetCustomerDetailResponseObj>>() {
                    @Override
                    public BaseResponse<GetCustomerDetailResponseObj> convert(String s) {
                        return G.fromJson(s, new TypeToken<BaseResponse<GetCustomerDetailResponseObj>>() {
                        });
                    }
                })
                .map(BaseResponse.<GetCustomerDetailResponseObj>responseParser()).
                        map(new Func1<GetCustomerDetailResponseObj, Customer>() {

                            @Override
                            public Customer call(GetCustomerDetailResponseObj getCustomerDetailResponseObj) {
                                return getCustomerDetailResponseObj.getCustomer();
                            }
                        });
    }


    public Observable<ArrayList<Customer>> findCustomerFromServer(final String customerName, final int offset, final int limit) {
        // search customers on the server by name, paged by offset and limit
        HashMap<String, String> params = new HashMap<>();

        // String.valueOf turns a null name into the text "null" rather than leaving the value out.
        params.put("customerName", String.valueOf(customerName));
        params.put("limit", String.valueOf(limit));
        params.put("offset", String.valueOf(offset));

        // The three values, all as strings, are sent as one JSON object in the POST body, with a
        // 20-second timeout.
        final String json = G.toJson(params);

        return RXHttp.JSONPOST(context,
                20000L,
                G.INSTANCE_HTTP_URL_CUSTOMER_SEARCH.
                        replace("${mdn}", C.GetInstance().getPhoneNumber(context)), json, null)
                .map(new JsonMapper<BaseResponse<PostCustomerSearchResponse>>() {
                    @Override
                    public BaseResponse<PostCustomerSearchResponse> convert(String s) {
                        // This parser builds its own Gson with the TypeToken's Type, while the
                        // other methods go through G.fromJson.
                        Gson gson = new Gson();
                        return gson.fromJson(s, new TypeToken<BaseResponse<PostCustomerSearchResponse>>() {
                        }.getType());
                    }
                })

                .map(BaseResponse.<PostCustomerSearchResponse>responseParser())
                .map(new Func1<PostCustomerSearchResponse, ArrayList<Customer>>() {
                    @Override
                    public ArrayList<Customer> call(PostCustomerSearchResponse postCustomerSearchResponse) {
                        // The Observable emits the response's customer list as it is.
                        ArrayList<Customer> customers = postCustomerSearchResponse.getCustomers();
                        return customers;
                    }
                });
    }

}
