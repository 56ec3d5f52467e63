/*
 * Builds three independent Rx pipelines for the current phone number. Each one takes a URL
 * template from G and replaces its ${mdn} placeholder with
 * C.GetInstance().getPhoneNumber(context). It then sends a GET or JSON POST through RXHttp and
 * maps the response string into a typed BaseResponse. A second map through responseParser turns
 * that into the payload the Observable emits. The methods share only the context inherited from
 * BaseDataManager, so they need no call order.
 */
package com.vallalor.android.mts.client.biz.mainpage.model;

import android.content.Context;

import com.vallalor.android.mts.client.biz.mainpage.model.entity.PersonIsActivateNotice;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PersonIsLocationDataManager extends BaseDataManager {
    public PersonIsLocationDataManager(Context context) {
        super(context);
    }

    public Observable<PersonIsLocation> getIsLocation(){
        // The URL is built when this method runs, not when the Observable is subscribed, so the
        // phone number used is the one current at call time.
        return RXHttp.SimpleGET(context,20000L,G.INSTANCE_HTTP_URL_LOGINLOCATION.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),null,null)
                .map(new JsonMapper<BaseResponse<PersonIsLocation>>() {
                    @Override
                    public BaseResponse<PersonIsLocation> convert(String json) {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // BaseResponse<PersonIsLocation> at runtime, which erasure would otherwise
                        // lose.
                        return  G.fromJson(json,new TypeToken<BaseResponse<PersonIsLocation>>(){});
                    }
                })
                .map(BaseResponse.<PersonIsLocation>responseParser())

                .subscribeOn(Schedulers.io());

    }

    public Observable<PersonIsLocation> postLocationChoose(int isLocation){
        // The map is typed String to Object, so isLocation goes in as a boxed Integer rather than
        // as text.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("isLocation", isLocation);
        String paramsJson = G.toJson(params);
        return RXHttp.JSONPOST(context,20000L,G.INSTANCE_HTTP_URL_LOCATIONCHOOSE.replace("${mdn}",C.GetInstance().getPhoneNumber(context)),paramsJson,null)
                .map(new JsonMapper<BaseResponse<PersonIsLocation>>() {
                    @Override
                    public BaseResponse<PersonIsLocation> convert(String json) {
                        return  G.fromJson(json,new TypeToken<BaseResponse<PersonIsLocation>>(){});
                    }
                })
                .map(BaseResponse.<PersonIsLocation>responseParser())

                .subscribeOn(Schedulers.io());

    }

    /**
     * Follows the same chain as getIsLocation, but emits PersonIsActivateNotice.
     */
    public Observable<PersonIsActivateNotice> getActivateNotice(){
        return RXHttp.SimpleGET(context,20000L,G.INSTANCE_HTTP_URL_ACTIVATE_NOTICE.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),null,null)
                .map(new JsonMapper<BaseResponse<PersonIsActivateNotice>>() {
                    @Override
                    public BaseResponse<PersonIsActivateNotice> convert(String json) {
                        return G.fromJson(json, new TypeToken<BaseResponse<PersonIsActivateNotice>>() {
                        });
                    }
                })
                .map(BaseResponse.<PersonIsActivateNotice>responseParser())

                .subscribeOn(Schedulers.io());

    }

}
