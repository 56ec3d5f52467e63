/*
 * Loads one page of task details under a given work. The values limit and maxId travel in the
 * parameter map of a GET whose URL has ${mdn} and ${workId} replaced. The parsed response is then
 * unwrapped to its list of TaskDetail.
 */
package com.vallalor.android.mts.client.biz.work.model;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.work.model.protocal.TaskDetail;
import com.vallalor.android.mts.client.biz.work.model.protocal.TaskDetailResponse;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

public class WorkListDataManager extends BaseDataManager {

    public WorkListDataManager(Context context) {
        super(context);
    }

    /**
     * 获取相应工单下面的事件列表
     */
    public Observable<ArrayList<TaskDetail>> getWorkList(Context context, int limit, String maxId, String workId){
        // maxId is put in as given, so a null maxId is handed to RXHttp as a null value.
        ArrayMap<String, String> maps = new ArrayMap<>();
        maps.put("limit", String.valueOf(limit));
        maps.put("maxId", maxId);
        return RXHttp.SimpleGET(context, 20000L,
                G.INSTANCE_HTTP_URL_LOADWORKLIST.replace("${mdn}", C.GetInstance().getPhoneNumber(context))
                        .replace("${workId}", workId), maps, null)
                .map(new JsonMapper<BaseResponse<TaskDetailResponse>>() {
                    @Override
                    public BaseResponse<TaskDetailResponse> convert(String json) {
                        // Here parsing goes through G.fromJson with the TypeToken itself, rather
                        // than through a new Gson instance.
                        return G.fromJson(json, new TypeToken<BaseResponse<TaskDetailResponse>>() {
                        });
                    }
                })
                .map(BaseResponse.<TaskDetailResponse>responseParser())
                .map(new Func1<TaskDetailResponse, ArrayList<TaskDetail>>() {
                    @Override
                    public ArrayList<TaskDetail> call(TaskDetailResponse taskDetailResponse) {
                        // A response without details emits null here, not an empty list, so
                        // callers must check before iterating.
                        return taskDetailResponse.getTaskDetails() != null ? taskDetailResponse.getTaskDetails() : null;
                    }
                });
    }
}
