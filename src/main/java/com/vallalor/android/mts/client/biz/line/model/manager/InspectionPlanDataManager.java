/*
 * Wraps line and plan queries as RxJava Observables on top of SimpleDataManager's GET and POST
 * helpers. Line detail check point coordinates are converted from GCJ-02 to BD-09 before they
 * reach callers, and a missing line id is filled from the requested one. Loading plan detail is a
 * two-step chain: a minimal line request first refreshes the InspectConfigManager singleton with
 * the server's current inspection, and only then is the plan detail fetched. The remaining methods
 * build query or JSON parameters and mostly unwrap a single field from the response.
 */
package com.vallalor.android.mts.client.biz.line.model.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vallalor.android.location.network.Gps;
import com.vallalor.android.location.network.PositionUtil;
import com.vallalor.android.mts.client.biz.line.model.bean.CheckPoint;
import com.vallalor.android.mts.client.biz.line.model.bean.InspectionPlan;
import com.vallalor.android.mts.client.biz.line.model.bean.LineDetail;
import com.vallalor.android.mts.client.biz.line.model.bean.LineInspectInfo;
import com.vallalor.android.mts.client.biz.line.model.bean.LineItem;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionDetailSearchResponse;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionGetLineDetailResponse;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionPlanDetailResponse;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.InspectionPlanResponse;
import com.vallalor.android.mts.client.biz.line.model.bean.responses.LineDetailResponse;
import com.vallalor.android.mts.client.biz.line.model.config.InspectConfigManager;
import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.logs.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 所有请求中使用到的String类型LatLon数据时，包括上传和请求返回的结果的都使用的时GCJ02数据
 * 但是百度地图使用BDLatLon
 */

public class InspectionPlanDataManager extends SimpleDataManager {

    public InspectionPlanDataManager(Context context) {
        super(context);
    }

    /**
     * 获取最新的线路获取方式
     */
    public Observable<LineInspectInfo> getLineInspectionForServerNew(int limit, long maxTime, String lineName) {
        // Limit and maxTime are always sent as strings; the search term is added, URL-encoded as
        // UTF-8, only when lineName is non-empty.
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("limit", String.valueOf(limit));
        requestParams.put("maxTime", String.valueOf(maxTime));
        if (!TextUtils.isEmpty(lineName)) {
            try {
                requestParams.put("search", URLEncoder.encode(lineName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 support is guaranteed by the Java platform, so this branch is not expected
                // to run.
                throw new RuntimeException();
            }
        }
        return SimpleGET(G.INSTANCE_HTTP_URL_LINE_NEW, requestParams, LineInspectInfo.class)
                .compose(applySchedulers());
    }

    /**
     * 获取线路详情
     */
    public Observable<LineDetail> getLoadLinesDetail(final String lineID) {
        // No query map is passed; lineID is handed to SimpleGET separately and also kept as the
        // fallback line id for the mapped detail.
        return SimpleGET(G.INSTANCE_HTTP_URL_LINE_DETAIL, null, lineID, LineDetailResponse.class)
                .map(new Func1<LineDetailResponse, LineDetail>() {
                    @Override
                    public LineDetail call(LineDetailResponse lineDetailResponse) {
                        // getLine may be null; transformCheckPointLatLon then returns null and
                        // that null is emitted.
                        return transformCheckPointLatLon(lineDetailResponse.getLine(), lineID);
                    }
                })
                .compose(applySchedulers());
    }



    /**
     * 获取计划列表（依据状态）
     */
    public Observable<List<InspectionPlan>> getInspectionPlanFromServer(int status, int limit, String planId) {
        // Status and limit are always sent; planId is added only when non-empty, so an empty
        // string is treated the same as null.
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("status", String.valueOf(status));
        requestParams.put("limit", String.valueOf(limit));
        if (!TextUtils.isEmpty(planId)) {
            requestParams.put("planId", planId);
        }
        return SimpleGET(G.INSTANCE_HTTP_URL_INSPECTION_PLAN, requestParams, InspectionPlanResponse.class)
                .map(new Func1<InspectionPlanResponse, ArrayList<InspectionPlan>>() {
                    @Override
                    public ArrayList<InspectionPlan> call(InspectionPlanResponse inspectionPlanResponse) {
                        return inspectionPlanResponse.getPlans();
                    }
                })
                .compose(applySchedulers());
    }

    /**
     * 获取计划详情
     */
    public Observable<InspectionPlanDetailResponse> getInspectionPlanDetail(String planId, int limit, String lineId) {
        // Declared final because the anonymous Func1 below captures it to issue the second
        // request.
        final ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("limit", String.valueOf(limit));
        requestParams.put("planId", planId);
        if(!TextUtils.isEmpty(lineId)){
            requestParams.put("lineId",lineId);
        }

        // The detail request starts only after the status refresh emits, inside flatMap; if the
        // refresh fails, the detail request is never made. The emitted LineInspectInfo is ignored,
        // because the refresh matters only for its side effect on InspectConfigManager.
        return refreshInspectStatus()
                .flatMap(new Func1<LineInspectInfo, Observable<InspectionPlanDetailResponse>>() {
                    @Override
                    public Observable<InspectionPlanDetailResponse> call(LineInspectInfo lineInspectInfo) {
                        return SimpleGET(G.INSTANCE_HTTP_URL_INSPECTION_PLAN_DETAIL, requestParams, InspectionPlanDetailResponse.class);
                    }
                })
                .compose(applySchedulers());
    }

    /**
     * 刷新巡检状态
     */
    private Observable<LineInspectInfo> refreshInspectStatus() {
        // A one-item page with maxTime 0 keeps the request small, since only getCurrent() of the
        // response is used.
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("limit", String.valueOf(1));
        requestParams.put("maxTime", String.valueOf(0));
        // Targets INSTANCE_HTTP_URL_LINE, not the _NEW endpoint used by
        // getLineInspectionForServerNew. No schedulers are applied here because
        // getInspectionPlanDetail composes them on the whole chain.
        return SimpleGET(G.INSTANCE_HTTP_URL_LINE, requestParams, LineInspectInfo.class)
                .doOnNext(new Action1<LineInspectInfo>() {
                    @Override
                    public void call(LineInspectInfo lineInspectInfo) {
                        // A null response leaves the singleton's state unchanged.
                        if(lineInspectInfo !=null){
                            Logger.d("请求列表计划内线路列表刷新巡检状态成功");
                            // isInspecting and inspectionId are always updated as a pair. No
                            // current inspection gives false and null; otherwise the flag is true
                            // and the id comes from the current inspection.
                            if (lineInspectInfo.getCurrent() == null) {
                                InspectConfigManager.getInstance().setInspecting(false);
                                InspectConfigManager.getInstance().setInspectionId(null);
                            } else {
                                InspectConfigManager.getInstance().setInspecting(true);
                                InspectConfigManager.getInstance().setInspectionId(lineInspectInfo.getCurrent().getId());
                            }
                        }
                    }
                });
    }



    /**
     * 开始计划巡检，查询某一条线路
     *
     * @param planId 计划id
     * @param search 搜索条件
     */
    public Observable<ArrayList<LineItem>> searchInspectionPlanLine(String planId, String search) {
        // Unlike the other request builders, search is put unconditionally, even when null or
        // empty, and both values go into a JSON body.
        Map<String, String> requestParams = new ArrayMap<>();
        requestParams.put("search", search);
        requestParams.put("planId", planId);
        String requestBody = G.toJson(requestParams);
        return SimplePOST(G.INSTANCE_HTTP_URL_INSPECTION_DETAIL_SEARCH, requestBody, InspectionDetailSearchResponse.class)
                .map(new Func1<InspectionDetailSearchResponse, ArrayList<LineItem>>() {
                    @Override
                    public ArrayList<LineItem> call(InspectionDetailSearchResponse inspectionDetailSearchResponse) {
                        return inspectionDetailSearchResponse.getLines();
                    }
                })
                .compose(applySchedulers());
    }

    /**
     * 开始计划巡检，加载线路详情
     *
     * @param planId 计划id
     * @param lineId 线路id
     */
    public Observable<InspectionGetLineDetailResponse> loadRunInspectPlanLineDetail(String planId, String lineId) {
        // Both ids are sent as query parameters; the whole response is returned without unwrapping
        // or coordinate conversion.
        Map<String, String> requestParams = new ArrayMap<>();
        requestParams.put("planId", planId);
        requestParams.put("lineId", lineId);
        return SimpleGET(G.INSTANCE_HTTP_URL_INSPECTION_DETAIL_GET_LINE_DETAIL, requestParams, InspectionGetLineDetailResponse.class)
                .compose(applySchedulers());
    }

    /**
     * GCJ02 -> BD09，并在缺少线路id时补上
     */
    private LineDetail transformCheckPointLatLon(LineDetail detail, String lineId) {
        // A null detail is returned as null without any conversion.
        if (detail != null) {
            ArrayList<CheckPoint> checkPoints = detail.getCheckPoints();
            if (checkPoints != null && !checkPoints.isEmpty()) {
                for (CheckPoint checkPoint : checkPoints) {
                    // Only the actual latitude and longitude of each point are converted, in
                    // place; latitude is passed first to the converter.
                    Gps gps = PositionUtil.gcj02_To_Bd09(checkPoint.getActualLatitude(), checkPoint.getActualLongitude());
                    //纬度
                    checkPoint.setActualLatitude(gps.getWgLat());
                    //经度
                    checkPoint.setActualLongitude(gps.getWgLon());
                }
            }
            // The server-supplied line id wins; the requested id is used only when the detail's
            // own id is null or empty.
            String id = detail.getLineId();
            if (TextUtils.isEmpty(id)) {
                detail.setLineId(lineId);
            }
        }

        return detail;
    }
}
