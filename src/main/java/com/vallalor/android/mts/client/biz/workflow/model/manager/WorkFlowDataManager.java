/*
 * Loads approval workflow data from HTTP endpoints and hands it to callers as RxJava Observables.
 * Every public method takes a G.INSTANCE_HTTP_URL_* string, replaces ${mdn} with
 * C.GetInstance().getPhoneNumber(context) for the inherited context and fills any id placeholder,
 * then issues a GET or, for the upload, a JSON POST with the same 20000L timeout argument. Each
 * response string then passes through three maps: G.fromJson into BaseResponse<X> using a
 * TypeToken, BaseResponse.responseParser() to get the X payload, and a Func1 that pulls the wanted
 * field out of X or yields null. The whole chain is subscribed on Schedulers.io().
 */
package com.vallalor.android.mts.client.biz.workflow.model.manager;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.Approval;
import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.ApprovalFlow;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.ApprovalDetail;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.response.ApprovalDetailResponse;
import com.vallalor.android.mts.client.biz.workflow.model.bean.response.ApprovalFlowResponse;
import com.vallalor.android.mts.client.biz.workflow.model.bean.response.TemplateFormResponse;
import com.vallalor.android.mts.client.biz.workflow.model.bean.response.WorkFlowCommitResponse;
import com.vallalor.android.mts.client.biz.workflow.model.bean.response.WorkFlowResponse;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateForm;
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

public class WorkFlowDataManager extends BaseDataManager {

    /**
     * Values sent as the flowStatus query parameter: 1 for the unfinished request and 2 for the
     * finished one, chosen by the two public wrappers below.
     */
    private static final int WORKFLOW_UNFINISH = 1;
    private static final int WORKFLOW_FINISH = 2;

    public WorkFlowDataManager(Context context) {
        super(context);
    }

    /**
     * Same request as the unfinished variant; only flowStatus differs, 2 here.
     */
    public Observable<ArrayList<Approval>> getFinishWorkFlowFromServer(int limit, long maxTime) {
        return getWorkFlowFromServer(WORKFLOW_FINISH, limit, maxTime);
    }

    public Observable<ArrayList<Approval>> getUnFinishWorkFlowFromServer(int limit, long maxTime) {
        return getWorkFlowFromServer(WORKFLOW_UNFINISH, limit, maxTime);
    }

    /**
     * Builds the query params first, then the URL with ${mdn} replaced. For example workFlowType
     * 2, limit 20, maxTime 0 becomes flowStatus=2, limit=20, maxTime=0, all as strings.
     */
    private Observable<ArrayList<Approval>> getWorkFlowFromServer(int workFlowType, int limit, long maxTime) {
        ArrayMap<String, String> params = createWorkFlowRequestParams(workFlowType, limit, maxTime);
        return RXHttp
                .SimpleGET(context, 20000L,
                        G.INSTANCE_HTTP_URL_APPROVAL
                                .replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                        params, null)
                .map(new JsonMapper<BaseResponse<WorkFlowResponse>>() {
                    @Override
                    public BaseResponse<WorkFlowResponse> convert(String str) {
                        return G.fromJson(str, new TypeToken<BaseResponse<WorkFlowResponse>>() {
                        });
                    }
                })
                .map(BaseResponse.<WorkFlowResponse>responseParser())
                .map(new Func1<WorkFlowResponse, ArrayList<Approval>>() {
                    @Override
                    public ArrayList<Approval> call(WorkFlowResponse response) {
                        // A null payload becomes a null list in the stream rather than an error or
                        // an empty list, so subscribers must check for null.
                        return response != null ? response.getApprovals() : null;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same chain as the list request but with no query params; the id goes into the path instead.
     * The URL is built when this method is called, so a null approvalId makes String.replace throw
     * NullPointerException at once instead of reaching the subscriber as an error.
     */
    public Observable<ApprovalDetail> getWorkFlowDetailFromServer(String approvalId) {
        return RXHttp
                .SimpleGET(context, 20000L,
                        G.INSTANCE_HTTP_URL_APPROVAL_DETAIL
                                .replace("${mdn}", C.GetInstance().getPhoneNumber(context))
                                .replace("${approvalId}", approvalId),
                        null, null)
                .map(new JsonMapper<BaseResponse<ApprovalDetailResponse>>() {
                    @Override
                    public BaseResponse<ApprovalDetailResponse> convert(String str) {
                        return G.fromJson(str, new TypeToken<BaseResponse<ApprovalDetailResponse>>() {
                        });
                    }
                })
                .map(BaseResponse.<ApprovalDetailResponse>responseParser())
                .map(new Func1<ApprovalDetailResponse, ApprovalDetail>() {
                    @Override
                    public ApprovalDetail call(ApprovalDetailResponse response) {
                        return response != null ? response.getApprovalDetail() : null;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches one template form by id; templateFormId is placed into the URL the same way as
     * approvalId above, with the same null behaviour.
     */
    public Observable<TemplateForm> getTemplateFormInfoFromServer(String templateFormId) {
        return RXHttp
                .SimpleGET(context, 20000L,
                        G.INSTANCE_HTTP_URL_APPROVAL_TEMPLATEFORM
                                .replace("${mdn}", C.GetInstance().getPhoneNumber(context))
                                .replace("${templateFormId}", templateFormId),
                        null, null)
                .map(new JsonMapper<BaseResponse<TemplateFormResponse>>() {
                    @Override
                    public BaseResponse<TemplateFormResponse> convert(String str) {
                        return G.fromJson(str, new TypeToken<BaseResponse<TemplateFormResponse>>() {
                        });
                    }
                })
                .map(BaseResponse.<TemplateFormResponse>responseParser())
                .map(new Func1<TemplateFormResponse, TemplateForm>() {
                    @Override
                    public TemplateForm call(TemplateFormResponse response) {
                        return response != null ? response.getTemplateForm() : null;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Pages the approval flows of one flow type; params come from
     * createApprovalFlowListRequestParams, and the emitted list is null when the payload is null.
     */
    public Observable<ArrayList<ApprovalFlow>> getApprovalFlowListFromServer(String approveFlowTypeId, int limit,
                                                                             long maxTime) {
        ArrayMap<String, String> params = createApprovalFlowListRequestParams(approveFlowTypeId, limit, maxTime);
        return RXHttp
                .SimpleGET(context, 20000L,
                        G.INSTANCE_HTTP_URL_APPROVALFLOW
                                .replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                        params, null)
                .map(new JsonMapper<BaseResponse<ApprovalFlowResponse>>() {
                    @Override
                    public BaseResponse<ApprovalFlowResponse> convert(String str) {
                        return G.fromJson(str, new TypeToken<BaseResponse<ApprovalFlowResponse>>() {
                        });
                    }
                })
                .map(BaseResponse.<ApprovalFlowResponse>responseParser())
                .map(new Func1<ApprovalFlowResponse, ArrayList<ApprovalFlow>>() {
                    @Override
                    public ArrayList<ApprovalFlow> call(ApprovalFlowResponse response) {
                        return response != null ? response.getApprovalFlowList() : null;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends a JSON POST whose body is an object with the keys workFlowId and templateFormContent.
     * The map is serialized by G.toJson on the calling thread before the Observable exists, so
     * only the network call and the response parsing run on the IO scheduler.
     */
    public Observable<ApprovalFlow> uploadWorkFlowToServer(String workFlowId, TemplateFormContent content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("workFlowId", workFlowId);
        map.put("templateFormContent", content);

        String json = G.toJson(map);

        return RXHttp
                .JSONPOST(context, 20000L,
                        G.INSTANCE_HTTP_URL_APPROVALFLOW_UPLOAD
                                .replace("${mdn}", C.GetInstance().getPhoneNumber(context)),
                        json, null)
                .map(new JsonMapper<BaseResponse<WorkFlowCommitResponse>>() {
                    @Override
                    public BaseResponse<WorkFlowCommitResponse> convert(String str) {
                        return G.fromJson(str, new TypeToken<BaseResponse<WorkFlowCommitResponse>>() {
                        });
                    }
                })
                .map(BaseResponse.<WorkFlowCommitResponse>responseParser())
                .map(new Func1<WorkFlowCommitResponse, ApprovalFlow>() {
                    @Override
                    public ApprovalFlow call(WorkFlowCommitResponse response) {
                        // Emits the baseInfo ApprovalFlow from the commit payload, or null when
                        // the payload is null.
                        return response != null ? response.getBaseInfo() : null;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Every value is stored as a string; for example ("t1", 10, 1500) yields approveFlowTypeId=t1,
     * limit=10, maxTime=1500.
     */
    private ArrayMap<String, String> createApprovalFlowListRequestParams(String approveFlowTypeId, int limit,
                                                                         long maxTime) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("approveFlowTypeId", approveFlowTypeId);
        params.put("limit", String.valueOf(limit));
        params.put("maxTime", String.valueOf(maxTime));

        return params;
    }

    /**
     * flowStatus receives WORKFLOW_UNFINISH or WORKFLOW_FINISH from the callers above; limit and
     * maxTime are converted with String.valueOf exactly as in the approval flow list params.
     */
    private ArrayMap<String, String> createWorkFlowRequestParams(int flowStatus, int limit, long maxTime) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("flowStatus", String.valueOf(flowStatus));
        params.put("limit", String.valueOf(limit));
        params.put("maxTime", String.valueOf(maxTime));
        return params;
    }
}
