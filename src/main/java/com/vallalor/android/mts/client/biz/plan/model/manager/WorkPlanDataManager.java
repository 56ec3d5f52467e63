/*
 * Wraps the work-plan and visit-plan endpoints as RxJava Observables. Each public method fills
 * ${mdn}, and ${planId} where the template has it, in a URL template. It then sends a GET with
 * query parameters or a POST with a JSON body. The reply string is mapped to a BaseResponse
 * through a TypeToken that carries the full payload type, unwrapped by the response parser, and
 * usually reduced to the list or object the caller needs. Every chain is subscribed on the IO
 * scheduler. No state is kept between calls beyond the inherited context.
 */
package com.vallalor.android.mts.client.biz.plan.model.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.vallalor.android.mts.client.biz.plan.model.bean.plan.PlanDetail;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.SchedulePlan;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitInfo;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.WorkPlan;
import com.vallalor.android.mts.client.biz.plan.model.bean.response.CreateTimeInfoResponse;
import com.vallalor.android.mts.client.biz.plan.model.bean.response.SchedulePlanResponse;
import com.vallalor.android.mts.client.biz.plan.model.bean.response.VisitCustomerResponse;
import com.vallalor.android.mts.client.biz.plan.model.bean.response.VisitInfosResponse;
import com.vallalor.android.mts.client.biz.plan.model.bean.visit.NewThirdPlanRequest;
import com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitPlanResponse;
import com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitTimeInfo;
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

public class WorkPlanDataManager extends BaseDataManager{

    public WorkPlanDataManager(Context context){
        super(context);
    }

    /**
     * Private, so callers cannot choose planType; the public overload fixes it at 1. The four
     * values are sent as string query parameters built by createRequestParams.
     */
    private Observable<ArrayList<SchedulePlan>> getSchedulePlanFormServer(int planType, int planStatus, int offset, int limit){
        ArrayMap<String, String> param = createRequestParams(planType, planStatus, offset, limit);

        return RXHttp.SimpleGET(context,20000l, G.INSTANCE_HTTP_URL_WORK_PLAN.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context)), param, null)
                .map(new JsonMapper<BaseResponse<SchedulePlanResponse>>() {
                    @Override
                    public BaseResponse<SchedulePlanResponse> convert(String body) {
                        // The TypeToken keeps BaseResponse<SchedulePlanResponse> intact so the
                        // nested payload type reaches G.fromJson.
                        return G.fromJson(body, new TypeToken<BaseResponse<SchedulePlanResponse>>(){});
                    }
                })
                .map(BaseResponse.<SchedulePlanResponse>responseParser())
                .map(new Func1<SchedulePlanResponse, ArrayList<SchedulePlan>>() {
                    @Override
                    public ArrayList<SchedulePlan> call(SchedulePlanResponse schedulePlanResponse) {
                        return schedulePlanResponse.getSchedulePlans();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<ArrayList<SchedulePlan>> getSchedulePlanFormServer(int planStatus, int offset, int limit){
        // Example: getSchedulePlanFormServer(2, 0, 20) requests planType 1, planStatus 2, offset 0
        // and limit 20.
        return getSchedulePlanFormServer(1, planStatus, offset, limit);
    }

    private ArrayMap<String, String> createRequestParams(int planType, int planStatus, int offset, int limit){
        // Every value goes through String.valueOf because the map holds only strings. For example,
        // offset 40 becomes "40" under the key "offset".
        ArrayMap<String, String> param = new ArrayMap<String, String>();
        param.put("planType", String.valueOf(planType));
        param.put("planStatus", String.valueOf(planStatus));
        param.put("offset", String.valueOf(offset));
        param.put("limit", String.valueOf(limit));
        return param;
    }

    /**
     * Posts the plan as JSON. The reply body is parsed as a BaseResponse, and true is emitted once
     * the response parser accepts it.
     */
    public Observable<Boolean> postWorkPlan(WorkPlan workPlan){
        // The whole WorkPlan is serialized into the POST body. The payload type is Object because
        // the chain discards it after parsing.
        String json = G.toJson(workPlan);
        return RXHttp.JSONPOST(context, 20000l,
                G.INSTANCE_HTTP_URL_CREATE_PLAN.replace("${mdn}",
                        C.GetInstance().getPhoneNumber(context)), json, null)
                .map(new JsonMapper<BaseResponse<Object>>() {
                    @Override
                    public BaseResponse<Object> convert(String body) {
                        return G.fromJson(body, new TypeToken<BaseResponse<Object>>(){});
                    }
                })
                .map(BaseResponse.<Object>responseParser())
                .map(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object s) {
                // The payload is ignored and the value is always true, so this Observable never
                // emits false.
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<PlanDetail> getWorkPlanDetail(String planId){

        // planId is substituted into the URL path rather than sent as a query parameter, and no
        // parameter map is passed. planId must be non-null, because String.replace rejects a null
        // replacement. No mapping follows the parser, so the PlanDetail payload is emitted as it
        // is.
        return RXHttp.SimpleGET(context,20000l, G.INSTANCE_HTTP_URL_PLAN_DETAIL.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context)).replace("${planId}", planId), null, null)
                .map(new JsonMapper<BaseResponse<PlanDetail>>() {
                    @Override
                    public BaseResponse<PlanDetail> convert(String body) {
                        return G.fromJson(body, new TypeToken<BaseResponse<PlanDetail>>(){});
                    }
                })
                .map(BaseResponse.<PlanDetail>responseParser())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取某计划下的所有拜访计划
     */
    public Observable<ArrayList<VisitInfo>> getAllVisitPlan(String planId, int limit, long endTime){
        // All three query values are strings. limit and endTime are converted with String.valueOf,
        // so endTime 12345L is sent as "12345".
        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("planId", planId);
        param.put("limit", String.valueOf(limit));
        param.put("endTime", String.valueOf(endTime));
        return RXHttp.SimpleGET(context,20000l, G.INSTANCE_HTTP_URL_ALL_VISIT_PLAN.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context)), param, null)
                .map(new JsonMapper<BaseResponse<VisitInfosResponse>>() {
                    @Override
                    public BaseResponse<VisitInfosResponse> convert(String body) {
                        // The TypeToken fixes the payload as VisitInfosResponse, whose list holds
                        // plan-package VisitInfo.
                        return G.fromJson(body, new TypeToken<BaseResponse<VisitInfosResponse>>(){});
                    }
                })
                .map(BaseResponse.<VisitInfosResponse>responseParser())
                .map(new Func1<VisitInfosResponse, ArrayList<VisitInfo>>() {
                    @Override
                    public ArrayList<VisitInfo> call(VisitInfosResponse visitInfosResponse) {
                        return visitInfosResponse.getVisitInfos();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 【第三方拜访计划】 新建计划-计划执行时间 获取时间点
     */
    public Observable<ArrayList<VisitTimeInfo>> getVisitTimeInfoFromServer(){
        // No query parameters are sent. Only ${mdn} in the URL template is filled.
        return RXHttp.SimpleGET(context,20000l, G.INSTANCE_HTTP_URL_PLAN_CREATETIMEINFO.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context)), null, null)
                .map(new JsonMapper<BaseResponse<CreateTimeInfoResponse>>() {
                    @Override
                    public BaseResponse<CreateTimeInfoResponse> convert(String body) {
                        return G.fromJson(body, new TypeToken<BaseResponse<CreateTimeInfoResponse>>(){});
                    }
                })
                .map(BaseResponse.<CreateTimeInfoResponse>responseParser())
                .map(new Func1<CreateTimeInfoResponse, ArrayList<VisitTimeInfo>>() {
                    @Override
                    public ArrayList<VisitTimeInfo> call(CreateTimeInfoResponse createTimeInfoResponse) {
                        // A null payload emits a null list rather than an error.
                        return createTimeInfoResponse != null ? createTimeInfoResponse.getVisitTimeInfoList() : null;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**【第三方拜访计划】 新建第三方计划
     */
    public Observable<WorkPlan> postVisitListPlanToServer(WorkPlan workPlan, ArrayList<String> customerList){
        // The body comes from createVisitListRequest, which calls workPlan's getters, so workPlan
        // must be non-null. The emitted WorkPlan is read from the reply payload, not taken from
        // the argument.
        String jsonStringRequest = createVisitListRequest(workPlan, customerList);
        return RXHttp.JSONPOST(context, 20000l, G.INSTANCE_HTTP_URL_CREATE_PLAN_LIST.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), jsonStringRequest, null)
                .map(new JsonMapper<BaseResponse<VisitPlanResponse>>() {
                    @Override
                    public BaseResponse<VisitPlanResponse> convert(String body) {
                        // The payload is a VisitPlanResponse that wraps a single WorkPlan.
                        return G.fromJson(body, new TypeToken<BaseResponse<VisitPlanResponse>>(){});
                    }
                })
                .map(BaseResponse.<VisitPlanResponse>responseParser())
                .map(new Func1<VisitPlanResponse, WorkPlan>() {
                    @Override
                    public WorkPlan call(VisitPlanResponse visitPlanResponse) {
                        // A null payload emits a null WorkPlan.
                        return visitPlanResponse != null ? visitPlanResponse.getWorkPlan() : null;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**【第三方拜访计划】 获取计划详情
     */
    public Observable<PlanDetail> getVisitListPlanDetailFromServer(String planId){
        // Same shape as getWorkPlanDetail but aimed at the plan-list detail URL. planId goes into
        // the path and must be non-null.
        return RXHttp.SimpleGET(context,20000l, G.INSTANCE_HTTP_URL_PLAN_LIST_DETAIL.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context)).replace("${planId}", planId), null, null)
                .map(new JsonMapper<BaseResponse<PlanDetail>>() {
                    @Override
                    public BaseResponse<PlanDetail> convert(String body) {
                        return G.fromJson(body, new TypeToken<BaseResponse<PlanDetail>>(){});
                    }
                })
                .map(BaseResponse.<PlanDetail>responseParser())
                .subscribeOn(Schedulers.io());
    }

    /**【第三方拜访计划】 获取计划客户细目
     */
    public Observable<ArrayList<com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitInfo>> getCustomerVisitFromServer(String planId){
        // Emits VisitInfo from the visit package. The fully qualified name is needed because the
        // plan-package VisitInfo is imported under the simple name.
        return RXHttp.SimpleGET(context,20000l, G.INSTANCE_HTTP_URL_PLAN_CUSTOMERVISIT_LIST.replace("${mdn}",
                C.GetInstance().getPhoneNumber(context)).replace("${planId}", planId), null, null)
                .map(new JsonMapper<BaseResponse<VisitCustomerResponse>>() {
                    @Override
                    public BaseResponse<VisitCustomerResponse> convert(String body) {
                        return G.fromJson(body, new TypeToken<BaseResponse<VisitCustomerResponse>>(){});
                    }
                })
                .map(BaseResponse.<VisitCustomerResponse>responseParser())
                .map(new Func1<VisitCustomerResponse, ArrayList<com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitInfo>>() {
                    @Override
                    public ArrayList<com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitInfo> call(VisitCustomerResponse visitCustomerResponse) {
                        // A null payload emits a null list instead of throwing.
                        return visitCustomerResponse != null ? visitCustomerResponse.getVisitInfoList() : null;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private String createVisitListRequest(WorkPlan workPlan, ArrayList<String> customerList){
        // Copies the plan fields one by one into NewThirdPlanRequest and adds the customer
        // strings. Only these copied fields reach the server, so a new WorkPlan field that must be
        // sent needs its own line here.
        NewThirdPlanRequest planRequest = new NewThirdPlanRequest();
        planRequest.setPlanId(workPlan.getPlanId());
        planRequest.setTitle(workPlan.getTitle());
        planRequest.setCompleteStatus(workPlan.getCompleteStatus());
        planRequest.setEndTime(workPlan.getEndTime());
        planRequest.setStartTime(workPlan.getStartTime());
        planRequest.setRemark(workPlan.getRemark());
        planRequest.setPlanStatus(workPlan.getPlanStatus());
        planRequest.setVisitWorkPlan(workPlan.getVisitWorkPlan());
        planRequest.setCustomerList(customerList);

        // The serialized request string becomes the JSON POST body in postVisitListPlanToServer.
        return G.toJson(planRequest);
    }
}
