/*
 * Builds and sends the two sign-entity requests, one submitting a note for an item and one
 * fetching an item's stored content, and returns each as an RxJava Observable. Both methods put
 * the phone number into a placeholder in a URL template from G, send through RXHttp, parse the raw
 * JSON string with Gson into a BaseResponse and unwrap it to the payload type with responseParser.
 * Nothing runs until a caller subscribes. The request and parsing are scheduled on the io
 * scheduler, and the caller picks the thread that receives results.
 */
package com.vallalor.android.mts.client.biz.sign.model;

import android.content.Context;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.sign.model.bean.CommitResult;
import com.vallalor.android.mts.client.biz.sign.model.bean.SignEntityContent;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SignEntityContentDataManager extends BaseDataManager {


    /**
     * The context is kept by BaseDataManager and read back as the inherited context field for
     * RXHttp and for the phone number lookup.
     */
    public SignEntityContentDataManager(Context context) {
        super(context);
    }

    /**
     * 提交打卡
     */
    public Observable<CommitResult> commitSignEntity(String signEntityId,
                                                     String signEntityContent ) {
        String postBody;
        HashMap<String, String> params = new HashMap<>();

        params.put("signEntityId",signEntityId);//打卡内容项id
        params.put("signEntityContent",signEntityContent);//打卡内容

        // The map becomes a JSON object with the two keys as field names and is sent as the POST
        // body.
        postBody = G.toJson(params);
        return RXHttp.JSONPOST(context, 20000L, G.INSTANCE_HTTP_URL_SIGNCOMMIT.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), postBody, null)
                .map(new JsonMapper<BaseResponse<CommitResult>>() {
                    @Override
                    public BaseResponse<CommitResult> convert(String json) {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // BaseResponse<CommitResult>, so Gson builds the nested payload object
                        // instead of a raw map.
                        return G.fromJson(json, new TypeToken<BaseResponse<CommitResult>>() {
                        });
                    }
                })
                .map(BaseResponse.<CommitResult>responseParser())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取打卡内容
     */
    public Observable<SignEntityContent> loadSignEntityContent(String Id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Id",Id);//打卡内容项id
        // Unlike the commit, the id is handed to SimpleGET as a parameter map rather than as a
        // JSON body.
        return RXHttp.SimpleGET(context, 20000L, G.INSTANCE_HTTP_URL_SIGNCONTENT.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), params, null)
                .map(new JsonMapper<BaseResponse<SignEntityContent>>() {
                    @Override
                    public BaseResponse<SignEntityContent> convert(String json) {
                        return G.fromJson(json, new TypeToken<BaseResponse<SignEntityContent>>() {
                        });
                    }
                })
                .map(BaseResponse.<SignEntityContent>responseParser())
                .subscribeOn(Schedulers.io());
    }
}
