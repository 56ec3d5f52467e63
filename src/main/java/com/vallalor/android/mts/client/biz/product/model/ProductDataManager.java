/*
 * Builds the RxJava requests for product distribution data: the list, the settings, the details of
 * one distribution, and the commit of a report. Each method puts the phone number from C into a
 * URL template in place of "${mdn}". It then sends a GET or JSON POST through RXHttp and turns the
 * reply string into a BaseResponse wrapper with G.fromJson. BaseResponse.responseParser unwraps
 * it, and the work is set to subscribe on the io scheduler. Nothing is sent until someone
 * subscribes; ProductPresenter subscribes and moves delivery to the main thread.
 */
package com.vallalor.android.mts.client.biz.product.model;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.format.DateUtils;

import com.vallalor.android.mts.client.biz.product.model.bean.Distribution;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionDetial;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionListResponse;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionReport;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionSetting;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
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
 * The context used by every request is not declared here, so it is inherited from BaseDataManager,
 * which receives it through the constructor.
 */
public class ProductDataManager extends BaseDataManager {
    public ProductDataManager(Context c) {
        super(c);
    }

    /**
     * Both numbers travel as query strings, so limit 20 with maxTime 0 gives the pairs
     * "limit"="20" and "maxTime"="0".
     */
    public Observable<ArrayList<Distribution>> getDistributionList(int limit, long maxTime) {
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("limit", String.valueOf(limit));
        param.put("maxTime", String.valueOf(maxTime));
        // 20 * DateUtils.SECOND_IN_MILLIS is 20 * 1000 = 20000 milliseconds, the same duration
        // argument every method here passes.
        return RXHttp.SimpleGET(context, 20 * DateUtils.SECOND_IN_MILLIS,
                G.INSTANCE_HTTP_URL_DISTRIBUTIONLIST
                        .replace("${mdn}", C.GetInstance().getPhoneNumber(context)), param, null)
                .map(new JsonMapper<BaseResponse<DistributionListResponse>>() {
                    @Override
                    public BaseResponse<DistributionListResponse> convert(String str) {
                        // The anonymous TypeToken subclass keeps the nested generic type, so Gson
                        // can build BaseResponse<DistributionListResponse> rather than a raw map.
                        return G.fromJson(str, new TypeToken<BaseResponse<DistributionListResponse>>() {
                        });
                    }
                }).map(BaseResponse.<DistributionListResponse>responseParser())
                .map(new Func1<DistributionListResponse, ArrayList<Distribution>>() {
                    @Override
                    public ArrayList<Distribution> call(DistributionListResponse distributionListResponse) {
                        // A null payload becomes a null list instead of an error, so the success
                        // callback can receive null.
                        return distributionListResponse != null ? distributionListResponse.getDistributionList()
                                : null;
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * No query map is sent; the phone number in the URL is the only input.
     */
    public Observable<DistributionSetting> getDistributionConfig() {
        return RXHttp.SimpleGET(context, 20 * DateUtils.SECOND_IN_MILLIS,
                G.INSTANCE_HTTP_URL_DISTRIBUTION_SETTING
                        .replace("${mdn}", C.GetInstance().getPhoneNumber(context)), null, null)
        .map(new JsonMapper<BaseResponse<DistributionSetting>>() {
            @Override
            public BaseResponse<DistributionSetting> convert(String str) {
                return G.fromJson(str, new TypeToken<BaseResponse<DistributionSetting>>() {
                });
            }
        }).map(BaseResponse.<DistributionSetting>responseParser()).map(
                new Func1<DistributionSetting, DistributionSetting>() {
                    @Override
                    public DistributionSetting call(DistributionSetting distributionSetting) {
                        // Both branches return the same value, so this map passes the settings
                        // through unchanged.
                        return distributionSetting == null ? null : distributionSetting;
                    }
                }).subscribeOn(Schedulers.io());
    }

    public Observable<DistributionDetial>getDistributionDetails(String disributionId) {
         ArrayMap<String, String> param = new ArrayMap<>();
         // The key is spelled "disributionId" exactly as it stands, so the query parameter name
         // matches that spelling.
         param.put("disributionId",disributionId);
        return RXHttp.SimpleGET(context, 20 * DateUtils.SECOND_IN_MILLIS,
                G.INSTANCE_HTTP_URL_DISTRIBUTION_DETIALS
                        .replace("${mdn}", C.GetInstance().getPhoneNumber(context)), param, null)
        .map(new JsonMapper<BaseResponse<DistributionDetial>>() {
            @Override
            public BaseResponse<DistributionDetial> convert(String str) {
                return G.fromJson(str, new TypeToken<BaseResponse<DistributionDetial>>() {
                });
            }
        }).map(BaseResponse.<DistributionDetial>responseParser()).map(
                new Func1<DistributionDetial, DistributionDetial>() {
                    @Override
                    public DistributionDetial call(DistributionDetial distributionDetial) {
                        // Both branches return the same value, so the details pass through
                        // unchanged.
                        return distributionDetial == null ? null : distributionDetial;
                    }
                }).subscribeOn(Schedulers.io());
    }


    public Observable<Object> productCommit(DistributionReport detialRequest) {
        // The report is serialized first and goes as the POST body, while the URL carries only the
        // phone number.
        String body = createJson(detialRequest);
        return RXHttp.JSONPOST(context, 20 * DateUtils.SECOND_IN_MILLIS,
                G.INSTANCE_HTTP_URL_DISTRIBUTION_COMMIT
                        .replace("${mdn}", C.GetInstance().getPhoneNumber(context)),body, null)
                .map(new JsonMapper<BaseResponse<Object>>() {
                    @Override
                    public BaseResponse<Object> convert(String str) {
                        return G.fromJson(str, new TypeToken<BaseResponse<Object>>() {
                        });
                    }
                }).map(BaseResponse.<Object>responseParser()).map(
                        new Func1<Object, Object>() {
                            @Override
                            public Object call(Object object) {
                                // Whatever payload responseParser yields is handed on; the
                                // presenter ignores it and only signals success.
                                return object;
                            }
                        }).subscribeOn(Schedulers.io());
    }


    private String createJson(DistributionReport distributionReport) {
        // G.toJson writes every field of the report, including its nested product, picture and
        // default report parts.
        return G.toJson(distributionReport);
    }


}
