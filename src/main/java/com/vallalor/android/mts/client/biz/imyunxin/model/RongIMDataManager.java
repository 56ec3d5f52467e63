/*
 * Wraps three instant-messaging server endpoints as RxJava 1 Observables for YunIMPresenter. Each
 * method puts the user's phone number in place of the ${mdn} placeholder in a URL from G, passes
 * 20000 ms to RXHttp, and parses the JSON reply into a BaseResponse<T> through G.fromJson.
 * BaseResponse.responseParser() then unwraps the payload, and subscribeOn(Schedulers.io()) moves
 * the network work off the subscribing thread. Callers choose the observing thread; the presenter
 * here uses the main thread.
 */
package com.vallalor.android.mts.client.biz.imyunxin.model;

import android.content.Context;

import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfoResponse;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.IsSucceed;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.Register;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.UserInfo;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 融云接口实现
 */
public class RongIMDataManager extends BaseDataManager {

    /**
     * The context given here is kept by the base class as the context field, which every request
     * uses.
     */
    public RongIMDataManager(Context context) {
        super(context);
    }

    /**
     * 获取用户信息
     */
    public Observable<UserInfo> getUserInfoFromSever() {
        // A GET with no request body returns the current user's profile.
        return RXHttp.SimpleGET(context, 20000L,
                G.INSTANCE_HTTP_URL_IM_USERINFO.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                null, null).map(new JsonMapper<BaseResponse<UserInfo>>() {
            @Override
            public BaseResponse<UserInfo> convert(String json) {
                // The anonymous TypeToken subclass keeps the full generic type, so the nested
                // UserInfo payload is deserialized rather than left as a raw map.
                return G.fromJson(json, new TypeToken<BaseResponse<UserInfo>>() {
                });
            }
        }).map(BaseResponse.responseParser()).subscribeOn(Schedulers.io());
    }

    /**
     * 获取聊天人信息
     */
    public Observable<ArrayList<ContactPersonInfo>> getContactPersonInfoFromSever() {

        // The contact list is fetched with a POST that has no body.
        return RXHttp.JSONPOSTSHORT(context, 20000L,
                G.INSTANCE_HTTP_URL_IM_CONTACTLIST.replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                null, null).map(new JsonMapper<BaseResponse<ContactPersonInfoResponse>>() {
            @Override
            public BaseResponse<ContactPersonInfoResponse> convert(String json) {
                return G.fromJson(json, new TypeToken<BaseResponse<ContactPersonInfoResponse>>() {
                });
            }
        }).map(BaseResponse.responseParser()).map(new Func1<ContactPersonInfoResponse, ArrayList<ContactPersonInfo>>() {
            @Override
            public ArrayList<ContactPersonInfo> call(ContactPersonInfoResponse contactPersonInfoResponse) {
                // A missing payload is passed on as a null list instead of throwing, so
                // subscribers must handle null.
                return contactPersonInfoResponse != null ? contactPersonInfoResponse.getContactPersonInfos() : null;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 判断是否注册
     */
    public Observable<IsSucceed> getIsRegisterFromSever(ArrayList<Register> registerList) {
        // The request body is a JSON object with one key, registerList, holding the given list.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("registerList", registerList);

        String s = G.toJson(hashMap);
        return RXHttp.JSONPOST(context, 20000L,
                G.INSTANCE_HTTP_URL_IM_ISREGISTER.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), s,
                null).map(new Func1<String, BaseResponse<IsSucceed>>() {
            @Override
            public BaseResponse<IsSucceed> call(String s) {
                return G.fromJson(s, new TypeToken<BaseResponse<IsSucceed>>() {
                });
            }
        }).map(BaseResponse.responseParser()).subscribeOn(Schedulers.io());
    }
}
