/*
 * Fetches the workflow tag list from the server and mirrors it into preferences under one key, so
 * that getWorkFlowTagsFromLocal can return the last fetched list later without a request. The
 * server call parses the JSON into a BaseResponse, unwraps it with responseParser, takes the tags,
 * and saves them as a side effect of each emission.
 */
package com.vallalor.android.mts.client.biz.work.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.work.model.protocal.PostWorkFlowTags;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorkFlowTagDataManager extends BaseDataManager {
    private static final String PREFERENECE_WORKFLOWTAGS = "PREFERENECE_WORKFLOWTAGS";

    public WorkFlowTagDataManager(Context context) {
        super(context);
    }


    /**
     * 从远程获取问题类型
     */
    public Observable<ArrayList<WorkFlowTag>> getWorkFlowTagsFromServer() {
        // Uses the inherited context field rather than a parameter; only ${mdn} needs replacing in
        // the URL.
        return RXHttp.SimpleGET(context, 20000L,
                G.INSTANCE_HTTP_URL_TAGS.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), null, null)
                .map(new JsonMapper<BaseResponse<PostWorkFlowTags>>() {
                    @Override
                    public BaseResponse<PostWorkFlowTags> convert(String json) {
                        Type type = new TypeToken<BaseResponse<PostWorkFlowTags>>() {
                        }.getType();
                        Gson gson = new Gson();
                        return gson.fromJson(json, type);
                    }
                })
                .map(BaseResponse.<PostWorkFlowTags>responseParser())
                .map(new Func1<PostWorkFlowTags, ArrayList<WorkFlowTag>>() {
                    @Override
                    public ArrayList<WorkFlowTag> call(PostWorkFlowTags postWorkFlowTags) {
                        return postWorkFlowTags.getTags();
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<ArrayList<WorkFlowTag>>() {
                    @Override
                    public void call(ArrayList<WorkFlowTag> workFlowTags) {
                        SaveWorkFlowTagsToLocal(workFlowTags);
                    }
                });
    }

    /**
     * 从本地获取 问题类型
     */
    public ArrayList<WorkFlowTag> getWorkFlowTagsFromLocal(){
        ArrayList<WorkFlowTag> workFlowTage;
        String preferencesStr = getPreference(PREFERENECE_WORKFLOWTAGS,"");
        // An empty stored string, which is also what saving null writes, yields a new empty list.
        if (!TextUtils.isEmpty(preferencesStr)){
            workFlowTage=G.fromJson(preferencesStr,new TypeToken<ArrayList<WorkFlowTag>>(){});
        }else {
            workFlowTage = new ArrayList<WorkFlowTag>();
        }
        return workFlowTage;
    }

    /**
     * 保存 问题类型 到本地
     */
    public void SaveWorkFlowTagsToLocal(ArrayList<WorkFlowTag> workFlowTags) {
        // A null list clears the key to an empty string instead of storing JSON null; the local
        // getter reads that back as an empty list.
        if(workFlowTags==null){
            setPreference(PREFERENECE_WORKFLOWTAGS,"");
        }else {
            setPreference(PREFERENECE_WORKFLOWTAGS, G.toJson(workFlowTags));
        }
    }

}
