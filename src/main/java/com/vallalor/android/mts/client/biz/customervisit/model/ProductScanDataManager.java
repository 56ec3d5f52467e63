/*
 * Looks up product barcode information on the server. The request is serialized to JSON and POSTed
 * with a 20-second timeout, and the reply text is parsed into a BaseResponse wrapping a
 * ProductBarInfo. responseParser then either unwraps the payload or turns the response code into
 * an exception. No scheduler is applied here, so the subscriber decides which thread runs the
 * network call.
 */
package com.vallalor.android.mts.client.biz.customervisit.model;

import android.content.Context;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocalExpireException;
import com.vallalor.android.mts.client.biz.protocal.base.ServerErrorException;
import com.vallalor.android.mts.client.biz.protocal.template.PostProductBarInfoRequest;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import rx.Observable;
import rx.functions.Func1;

public class ProductScanDataManager {


    /**
     * Context kept from construction and handed to RXHttp on each request.
     */
    private Context mContext;

    public ProductScanDataManager(Context context) {
        mContext = context;
    }

    public Observable<com.vallalor.android.mts.client.biz.protocal.entity.template.ProductBarInfo> postProductBarInfoToService(PostProductBarInfoRequest request) {

        final String method = G.INSTANCE_HTTP_URL_PORCUDT_SEARCH_BYSPCIALCODE;
        final String urlParameters = G.toJson(request);
        // 20 * 1000 milliseconds, that is 20 seconds.
        long timeout = 20 * 1000;

        // The two maps must run in this order, because the second needs the typed wrapper's code
        // and payload that the first produces.
        return RXHttp.JSONPOST(mContext, timeout, method, urlParameters, null)
                .map(new JsonMapper<BaseResponse<com.vallalor.android.mts.client.biz.protocal.entity.template.ProductBarInfo>>() {
                    @Override
                    public BaseResponse<com.vallalor.android.mts.client.biz.protocal.entity.template.ProductBarInfo> convert(String json) {
                        // The anonymous TypeToken subclass keeps the full generic type at runtime,
                        // so Gson fills in the nested ProductBarInfo instead of a plain map.
                        return G.fromJson(json, new TypeToken<BaseResponse<com.vallalor.android.mts.client.biz.protocal.entity.template.ProductBarInfo>>() {
                        });
                    }
                })
                .map(responseParser());
    }




    /**
     * ProductBarInfo here is a type variable, not the entity class, so this parser unwraps any
     * payload type.
     */
    private static <ProductBarInfo> Func1<BaseResponse<ProductBarInfo>, ProductBarInfo> responseParser() {
        return new Func1<BaseResponse<ProductBarInfo>, ProductBarInfo>() {
            @Override
            public ProductBarInfo call(BaseResponse<ProductBarInfo> response) {
                // Code 0 throws ServerErrorException with the server message and code 2 throws
                // ProtocalExpireException. A null payload, or one equal to the empty string,
                // throws RuntimeException. Any other code with a payload returns it. Exceptions
                // thrown inside map reach the subscriber's onError.
                if (response.getCode() == 0) {
                    throw new ServerErrorException(response.getMessage());
                } else if (response.getCode() == 2) {
                    throw new ProtocalExpireException();
                } else if (response.getResponse() == null || response.getResponse().equals("")) {
                    throw new RuntimeException(response.getMessage());
                } else
                    return response.getResponse();
            }
        };
    }
}
