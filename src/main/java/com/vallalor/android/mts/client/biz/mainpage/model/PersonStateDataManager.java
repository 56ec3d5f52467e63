/*
 * Reads and changes the online state for the current phone number as Rx pipelines. Each call fills
 * the ${mdn} placeholder of a G URL template and sends the request through RXHttp. It maps the
 * response string into BaseResponse<PersonStateInfo> and then through responseParser to the
 * PersonStateInfo payload. Work is subscribed on Schedulers.io() and no observeOn is applied, so a
 * caller that updates views must add its own.
 */
package com.vallalor.android.mts.client.biz.mainpage.model;

import android.content.Context;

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

public class PersonStateDataManager extends BaseDataManager {
    public PersonStateDataManager(Context context) {
        super(context);
    }

    public  Observable<PersonStateInfo> personStateFromServer(){
        return RXHttp.SimpleGET(context,20000L,G.INSTANCE_HTTP_URL_GETSTATE.replace("${mdn}",C.GetInstance().getPhoneNumber(context)),null,null)
                .map(new JsonMapper<BaseResponse<PersonStateInfo>>() {
                    @Override

                    public BaseResponse<PersonStateInfo> convert(String json) {
                        return G.fromJson(json,new TypeToken<BaseResponse<PersonStateInfo>>(){});
                    }
                })
                .map(BaseResponse.<PersonStateInfo>responseParser())
                .subscribeOn(Schedulers.io());
    }

    public Observable<PersonStateInfo> changeStateToServer(int postState){
        HashMap<String,String> params = new HashMap<>();
        // The code is stored as its string form, so postState 2 is put as "2", unlike
        // postLocationChoose, which stores the int itself.
        params.put("onlineCode",String.valueOf(postState));

        return RXHttp.JSONPOST(context,20000L,G.INSTANCE_HTTP_URL_CHANGESTATE.replace("${mdn}",C.GetInstance().getPhoneNumber(context)),G.toJson(params),null)
                .map(new JsonMapper<BaseResponse<PersonStateInfo>>() {
                    @Override
                    public BaseResponse<PersonStateInfo> convert(String json) {
                        return G.fromJson(json,new TypeToken<BaseResponse<PersonStateInfo>>(){});
                    }
                })
                .map(BaseResponse.<PersonStateInfo>responseParser())
                .subscribeOn(Schedulers.io());
    }
}
