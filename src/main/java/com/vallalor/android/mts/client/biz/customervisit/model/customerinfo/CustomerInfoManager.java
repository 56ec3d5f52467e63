/*
 * Fetches, submits and checks customer information over HTTP. Every call puts the number from
 * C.GetInstance().getPhoneNumber in place of the ${mdn} placeholder in its endpoint and sends a
 * GET or a JSON POST with a 20-second timeout. It then parses the reply with Gson into a
 * BaseResponse of the expected bean and unwraps it with BaseResponse.responseParser. Each chain
 * subscribes on the io scheduler, so the network work leaves the caller's thread, while observers
 * still choose where results are delivered.
 */
package com.vallalor.android.mts.client.biz.customervisit.model.customerinfo;

import android.content.Context;

import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.ConfigVerifyResult;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerDetailsDeleted;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoConfig;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.CustomerInfoDetail;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CustomerInfoManager extends BaseDataManager {
    public CustomerInfoManager(Context context) {
        super(context);
    }

    /**
     * Reads the customer field configuration; the only request data is the number placed into the
     * path.
     */
    public Observable<CustomerInfoConfig> getConfig() {

        String method = G.INSTANCE_HTTP_URL_CUSTOMER_GETCONFIG.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context));
        return RXHttp.SimpleGET(context, 20000L, method, null, null)
                .map(new JsonMapper<BaseResponse<CustomerInfoConfig>>() {
                    @Override
                    public BaseResponse<CustomerInfoConfig> convert(String json) {
                        return G.fromJson(json, new TypeToken<BaseResponse<CustomerInfoConfig>>() {
                        });
                    }
                })
                .map(BaseResponse.<CustomerInfoConfig>responseParser()) //判断code
                .subscribeOn(Schedulers.io());
    }

    //获取详情
    public Observable<CustomerInfoDetail> getDetail(String customerId, long lastEditTime) {
        // Query parameters are customer_id and lastEditTime, the latter sent as a decimal string,
        // so 1500 becomes "1500".
        HashMap<String, String> params = createApprovalFlowListRequestParams(customerId, lastEditTime);
        String method = G.INSTANCE_HTTP_URL_CUSTOMER_GETDETAIL.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context));
        return RXHttp.SimpleGET(context, 20000L, method, params, null)
                .map(new JsonMapper<BaseResponse<CustomerInfoDetail>>() {
                    @Override
                    public BaseResponse<CustomerInfoDetail> convert(String json) {
                        return G.fromJson(json, new TypeToken<BaseResponse<CustomerInfoDetail>>() {
                        });
                    }
                })
                .map(BaseResponse.<CustomerInfoDetail>responseParser()) //判断code
                .subscribeOn(Schedulers.io());
    }

    //提交客户信息
    public Observable<ConfigVerifyResult> commitCustomer(CustomerInfoDetail customerInfoDetail) {
        //post json
        String postJson = G.toJson(customerInfoDetail);
        // The whole detail bean is sent as the JSON body, and the unwrapped reply is a
        // ConfigVerifyResult.
        String method = G.INSTANCE_HTTP_URL_CUSTOMER_COMMITINFO.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context));
        // Func1 is used directly here instead of JsonMapper, but either way the raw reply string
        // becomes a typed BaseResponse.
        return RXHttp.JSONPOST(context, 20000L, method, postJson, null)
                .map(new Func1<String, BaseResponse<ConfigVerifyResult>>() {
                    @Override
                    public BaseResponse<ConfigVerifyResult> call(String s) {
                        return G.fromJson(s, new TypeToken<BaseResponse<ConfigVerifyResult>>() {
                        });
                    }
                })
                .map(BaseResponse.<ConfigVerifyResult>responseParser()) //判断code
                .subscribeOn(Schedulers.io());
    }

    //判断客户信息是否已删除
    public Observable<CustomerDetailsDeleted> getDetialsDeleted(String planId, String customerId, int planStatus) {

        // These parameters are serialized as the JSON body rather than a query string, and every
        // value is a string, so planStatus 3 is sent as "3".
        HashMap<String, String> params = new HashMap<>();
        params.put("planId", planId);
        params.put("customerId", customerId);
        params.put("planStatus", String.valueOf(planStatus));
        String postJson = G.toJson(params);
        String method = G.INSTANCE_HTTP_URL_CUSTOMER_DELETED.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context));

        return RXHttp.JSONPOST(context, 20000L, method, postJson, null)
                .map(new Func1<String, BaseResponse<CustomerDetailsDeleted>>() {
                    @Override
                    public BaseResponse<CustomerDetailsDeleted> call(String s) {
                        return G.fromJson(s, new TypeToken<BaseResponse<CustomerDetailsDeleted>>() {
                        });
                    }
                })
                .map(BaseResponse.<CustomerDetailsDeleted>responseParser()) //判断code
                .map(new Func1<CustomerDetailsDeleted, CustomerDetailsDeleted>() {
                    @Override
                    public CustomerDetailsDeleted call(CustomerDetailsDeleted customerDetailsDeleted) {
                        return customerDetailsDeleted == null ? null : customerDetailsDeleted;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds the two query parameters for getDetail, keyed customer_id and lastEditTime; a null
     * customerId is stored as a null value.
     */
    private HashMap<String, String> createApprovalFlowListRequestParams(String customerId, long lastEditTime) {
        HashMap<String, String> params = new HashMap<>();
        params.put("customer_id", customerId);
        params.put("lastEditTime", String.valueOf(lastEditTime));//客户配置最后更新时间
        return params;
    }
}
