/*
 * Wraps the start and end inspection requests and the locally stored work records as RxJava
 * Observables, built on SimpleDataManager's request and preference helpers. Starting an inspection
 * converts the returned check point coordinates from GCJ-02 to BD-09, then clears the stored work,
 * location and detail preferences. Ending one sends the plan id together with any work records
 * saved under "preference_inspection_work", then maps the response code to an error or a result.
 * The same stored records are read by getInspectionWorkRecords, so a successful start wipes what
 * both of these methods would read.
 */
package com.vallalor.android.mts.client.biz.line.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPointShot;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionResult;
import com.vallalor.android.mts.client.biz.line.model.bean.Record;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionResponse;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocalExpireException;
import com.vallalor.android.mts.client.biz.protocal.base.ServerErrorException;
import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.global.G;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InspectionDataManager extends SimpleDataManager {
    public InspectionDataManager(Context context) {
        super(context);
    }

    /**
     * 开始巡检
     */
    public Observable<InspectionResponse> startInspectionLine(String planId, String lineId) {
        // Both ids are serialized into a JSON request body rather than sent as query parameters.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("planId", planId);
        requestParams.put("lineId", lineId);
        String requestBody = G.toJson(requestParams);
        return SimplePOST(G.INSTANCE_HTTP_URL_INSPECTION_START_NEW, requestBody, InspectionResponse.class)
                .map(new Func1<InspectionResponse, InspectionResponse>() {
                    @Override
                    public InspectionResponse call(InspectionResponse inspectionResponse) {
                        // Conversion runs only when an inspection is present; a null response or a
                        // response without one passes through unchanged.
                        if(inspectionResponse !=null && inspectionResponse.getInspection()!=null){
                            InspectionDetail inspectionDetail = inspectionResponse.getInspection();
                            inspectionResponse.setInspection(gcj02_To_Bd09(inspectionDetail));
                        }
                        return inspectionResponse;
                    }
                })
                .doOnNext(new Action1<InspectionResponse>() {
                    @Override
                    public void call(InspectionResponse inspectionResponse) {
                        // Runs only after a response item is emitted, so a failed start request
                        // leaves the stored records, location and detail in place.
                        removePreference();
                    }
                })
                .compose(applySchedulers());
    }

    /**
     * 结束当前巡检
     */
    public Observable<InspectionResult> endInspectionLine(String id, String planId) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("planId", planId);
        // Records are read at call time, not at subscription. When nothing is stored the value is
        // null and the "records" key is left out of the body entirely.
        ArrayList<Record> records = getLocalWorkRecords();
        if (records != null) {
            requestParams.put("records", records);
        }
        String requestBody = G.toJson(requestParams);
        return JSONPOST(G.INSTANCE_HTTP_URL_INSPECTION_END_NEW, requestBody, id)
                .map(new JsonMapper<BaseResponse<InspectionResult>>() {
                    @Override
                    public BaseResponse<InspectionResult> convert(String json) {
                        // The anonymous TypeToken subclass keeps the full generic type, so the
                        // payload is parsed as InspectionResult rather than as a generic map.
                        Gson gson = new Gson();
                        BaseResponse<InspectionResult> response
                                = gson.fromJson(json, new TypeToken<BaseResponse<InspectionResult>>() {
                        }.getType());
                        return response;
                    }
                })
                .map(new Func1<BaseResponse<InspectionResult>, InspectionResult>() {
                    @Override
                    public InspectionResult call(BaseResponse<InspectionResult> inspectionResultBaseResponse) {
                        // Code 0 becomes a ServerErrorException carrying the server message and
                        // code 2 becomes a ProtocalExpireException, both delivered through
                        // onError; any other code is treated as success.
                        if (inspectionResultBaseResponse.getCode() == 0) {
                            throw new ServerErrorException(inspectionResultBaseResponse.getMessage());
                        } else if (inspectionResultBaseResponse.getCode() == 2) {
                            throw new ProtocalExpireException();
                        } else {
                            // On success the emitted item is null unless the message contains the
                            // line-deleted text. For example, a message containing "线路已删除" yields
                            // a new InspectionResult with exactly that message, so subscribers
                            // must accept a null item in the normal case.
                            InspectionResult result = null;
                            if (!TextUtils.isEmpty(inspectionResultBaseResponse.getMessage())
                                    && inspectionResultBaseResponse.getMessage().contains("线路已删除")){
                                result = new InspectionResult();
                                result.setMessage("线路已删除");
                                return result;
                            }
                            return result;
                        }
                    }
                })
                .compose(applySchedulers());
    }

    /**
     * 获取本地保存的巡检记录
     */
    public Observable<ArrayList<Record>> getInspectionWorkRecords() {
        // Records are read lazily on subscription on an io thread, emitted once (possibly null)
        // and then completed. Unlike the other methods this does not compose applySchedulers, so
        // the caller decides the observing thread.
        return Observable
                .create(new Observable.OnSubscribe<ArrayList<Record>>() {
                    @Override
                    public void call(Subscriber<? super ArrayList<Record>> subscriber) {
                        ArrayList<Record> records = getLocalWorkRecords();
                        subscriber.onNext(records);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取本地保存的巡检记录列表
     */
    private ArrayList<Record> getLocalWorkRecords() {
        // Returns null, not an empty list, when the preference is missing or empty.
        ArrayList<Record> records = null;
        String recordStr = getPreference("preference_inspection_work", "");
        if (!TextUtils.isEmpty(recordStr)) {
            records = G.fromJson(recordStr, new TypeToken<ArrayList<Record>>(){});
            // The list is reversed in place, so stored [A, B, C] is returned and uploaded as [C,
            // B, A].
            Collections.reverse(records);
        }
        return records;
    }

    /**
     * 移除相关buffer
     */
    public void removePreference() {
        // 这里移除记录信息
        removePreference("preference_inspection_work");
        // 移除定位信息
        removePreference("preference_inspection_location");
        // 移除详情信息
        removePreference("preference_inspection_detail");
    }

    /**
     * Mutates each check point shot in place and returns the same InspectionDetail instance it was
     * given.
     */
    private InspectionDetail gcj02_To_Bd09(InspectionDetail inspectionDetail) {
        ArrayList<CheckPointShot> checkPointShots = inspectionDetail.getCheckPointShots();
        // A missing or empty shot list is returned unconverted.
        if (checkPointShots == null || checkPointShots.isEmpty()) return inspectionDetail;

        for (CheckPointShot checkPointShot : checkPointShots) {
            // Latitude is passed first; the returned Gps getters getWgLat and getWgLon hold the
            // converted BD-09 values here despite their names.
            Gps gps = PositionUtil.gcj02_To_Bd09(checkPointShot.getLatitude(), checkPointShot.getLongitude());
            //纬度
            checkPointShot.setLatitude(gps.getWgLat());
            //经度
            checkPointShot.setLongitude(gps.getWgLon());
        }
        return inspectionDetail;
    }
}
