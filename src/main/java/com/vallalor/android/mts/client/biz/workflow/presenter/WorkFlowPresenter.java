/*
 * Loads and submits workflow data for the approval screens and reports the outcome to view
 * callbacks. Each request method subscribes to an Observable from WorkFlowDataManager and moves
 * result delivery to the Android main thread. It calls the view's onPreExecute when the
 * subscription starts, then passes the result to that view's success method. Failures go to a
 * ProtocolErrorResponse built from the stored context and the same view. The constructor used
 * decides which view fields are set, and a method whose view field is null still subscribes but
 * makes no view calls itself.
 */
package com.vallalor.android.mts.client.biz.workflow.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.Approval;
import com.vallalor.android.mts.client.biz.workflow.model.bean.approval.ApprovalFlow;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.ApprovalDetail;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateForm;
import com.vallalor.android.mts.client.biz.workflow.model.manager.WorkFlowDataManager;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 文件描述: 工作流列表，工作流详情和工作流模版合并为一个类，方便逻辑调用， 呈现层 presenter
 */
public class WorkFlowPresenter {

    /**
     * Kept only so each request can build its ProtocolErrorResponse error handler.
     */
    private Context mContext;
    /**
     * Each constructor creates its own manager from the context, so presenters never share one.
     */
    private WorkFlowDataManager mWorkFlowDataManager;
    /**
     * Only the constructor that takes this view type sets this field; the other view fields stay
     * null.
     */
    private OnLoadWorkFlowView mOnLoadWorkFlowView;
    private OnLoadWorkFlowTemplateFormView mOnLoadWorkFlowTemplateFormView;
    private OnUploadWorkFlowView mOnUploadWorkFlowView;
    private OnLoadApprovalFlowListView mOnLoadApprovalFlowListView;

    /**
     * Single-view constructor: only the list and detail methods have a view to report to.
     */
    public WorkFlowPresenter(Context context, OnLoadWorkFlowView onLoadWorkFlowView){
        this.mContext = context;
        mWorkFlowDataManager = new WorkFlowDataManager(context);
        mOnLoadWorkFlowView = onLoadWorkFlowView;
    }

    public WorkFlowPresenter(Context context, OnLoadApprovalFlowListView onLoadApprovalFlowListView){
        this.mContext = context;
        mWorkFlowDataManager = new WorkFlowDataManager(context);
        mOnLoadApprovalFlowListView = onLoadApprovalFlowListView;
    }


    public WorkFlowPresenter(Context context, OnLoadWorkFlowTemplateFormView onLoadWorkFlowTemplateFormView){
        this.mContext = context;
        mWorkFlowDataManager = new WorkFlowDataManager(context);
        mOnLoadWorkFlowTemplateFormView = onLoadWorkFlowTemplateFormView;
    }


    public WorkFlowPresenter(Context context, OnUploadWorkFlowView onUploadWorkFlowView){
        this.mContext = context;
        mWorkFlowDataManager = new WorkFlowDataManager(context);
        mOnUploadWorkFlowView = onUploadWorkFlowView;
    }

    /**
     * Fills two view fields, so one presenter can load both the approval flow list and a template
     * form. Calls to the list, detail or upload methods on it subscribe without any view
     * callbacks.
     */
    public WorkFlowPresenter(Context context, OnLoadApprovalFlowListView onLoadApprovalFlowListView, OnLoadWorkFlowTemplateFormView onLoadWorkFlowTemplateFormView){
        this.mContext = context;
        mWorkFlowDataManager = new WorkFlowDataManager(context);
        mOnLoadApprovalFlowListView = onLoadApprovalFlowListView;
        mOnLoadWorkFlowTemplateFormView = onLoadWorkFlowTemplateFormView;
    }

    /** 获取工作流列表 */

    public interface OnLoadWorkFlowView extends OnMvpView {
        /**
         * Receives both the finished and the unfinished lists, so a view that asks for both cannot
         * tell from this call alone which list arrived.
         */
        void onLoadWorkFlowSuccess(ArrayList<Approval> mApprovals);

        /**
         * Called from getWorkFlowDetailFromServer, which shares this view with the two list
         * methods.
         */
        void onLoadWorkFlowDetailSuccess(ApprovalDetail approvalDetail);
    }


    /** 获取工作流列表（已批准或者已拒绝） */
    public void getFinishWorkFlowFromServer(int direction, long timestamp) {
        // doOnSubscribe comes after observeOn, so onPreExecute runs on the thread that calls this
        // method, at subscribe time and before any result. Only the success callback is moved to
        // the main thread. The returned Subscription is not kept, and no completion action is
        // given.
        mWorkFlowDataManager.getFinishWorkFlowFromServer(direction, timestamp).observeOn(
                AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
                                                                  @Override
                                                                  public void call() {
                                                                      // The null check lets this presenter be built
                                                                      // through another constructor without failing here.
                                                                      if (mOnLoadWorkFlowView != null) {
                                                                          mOnLoadWorkFlowView.onPreExecute();
                                                                      }
                                                                  }
                                                              })
                .subscribe(new Action1<ArrayList<Approval>>() {
                               @Override
                               public void call(ArrayList<Approval> mApprovals) {
                                   // An empty list still counts as success and is passed on as is.
                                   if (mOnLoadWorkFlowView != null) {
                                       mOnLoadWorkFlowView.onLoadWorkFlowSuccess(mApprovals);
                                   }
                               }
                           },
                        new ProtocolErrorResponse(mContext, mOnLoadWorkFlowView));
    }


    /** 获取未完成的工作流列表（未批准或者未拒绝） */

    public void getUnFinishWorkFlowFromServer(int direction, long timestamp) {
        // Same chain as the finished-list request and the same success callback; only the data
        // manager call differs. Direction and timestamp are passed on unchanged.
        mWorkFlowDataManager.getUnFinishWorkFlowFromServer(direction, timestamp)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                                   @Override
                                   public void call() {
                                       if (mOnLoadWorkFlowView != null) {
                                           mOnLoadWorkFlowView.onPreExecute();
                                       }
                                   }
                               })
                .subscribe(new Action1<ArrayList<Approval>>() {
                               @Override
                               public void call(ArrayList<Approval> mApprovals) {
                                   if (mOnLoadWorkFlowView != null) {
                                       mOnLoadWorkFlowView.onLoadWorkFlowSuccess(mApprovals);
                                   }
                               }
                           },
                        new ProtocolErrorResponse(mContext, mOnLoadWorkFlowView));
    }

    /** 获取工作流详情 */
    public void getWorkFlowDetailFromServer(String approvalIndentity) {
        // Reports to OnLoadWorkFlowView, but through onLoadWorkFlowDetailSuccess instead of the
        // list callback.
        mWorkFlowDataManager.getWorkFlowDetailFromServer(approvalIndentity).observeOn(
                AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                                   @Override
                                   public void call() {
                                       if (mOnLoadWorkFlowView != null) {
                                           mOnLoadWorkFlowView.onPreExecute();
                                       }
                                   }
                               })
                .subscribe(new Action1<ApprovalDetail>() {
                               @Override
                               public void call(ApprovalDetail approvalDetail) {
                                   if (mOnLoadWorkFlowView != null) {
                                       mOnLoadWorkFlowView.onLoadWorkFlowDetailSuccess(approvalDetail);
                                   }
                               }
                           },
                        new ProtocolErrorResponse(mContext, mOnLoadWorkFlowView));

    }

    /**
     * Set by the template-form constructor and by the combined constructor.
     */
    public interface OnLoadWorkFlowTemplateFormView extends OnMvpView {
        void onLoadTemplateFormSuccess(TemplateForm mTemplateForm);
    }

    /** 获取工作流审批信息详情 */
    public void getTemplateFormInfoFromServer(String approveTypeId) {
        // The approve type id is passed to the data manager unchanged, and the result reaches
        // onLoadTemplateFormSuccess on the main thread.
        mWorkFlowDataManager.getTemplateFormInfoFromServer(approveTypeId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                                   @Override
                                   public void call() {
                                       if (mOnLoadWorkFlowTemplateFormView != null) {
                                           mOnLoadWorkFlowTemplateFormView.onPreExecute();
                                       }
                                   }
                               })
                .subscribe(new Action1<TemplateForm>() {
                               @Override
                               public void call(TemplateForm templateForm) {
                                   if (mOnLoadWorkFlowTemplateFormView != null) {
                                       mOnLoadWorkFlowTemplateFormView.onLoadTemplateFormSuccess(templateForm);
                                   }
                               }
                           },
                        new ProtocolErrorResponse(mContext, mOnLoadWorkFlowTemplateFormView));
    }


    /**
     * Set by the approval-flow-list constructor and by the combined constructor.
     */
    public interface OnLoadApprovalFlowListView extends OnMvpView {
        void onLoadApprovalFlowListSuccess(ArrayList<ApprovalFlow> mApprovalFlows);
    }


    /** 获取审批流列表信息 */
    public void getApprovalFlowListFromServer(int direction, long timestamp) {
        // Delegates to the private overload with an empty string as the type id, so callers of
        // this public method supply only direction and timestamp.
        getApprovalFlowListFromServer("", direction, timestamp);

    }

    /**
     * Holds the whole request chain for the approval flow list. Only the public overload calls it,
     * so the type id it receives is always the empty string.
     */
    private void getApprovalFlowListFromServer(String approve_flow_type_id, int direction, long timestamp){
        mWorkFlowDataManager.getApprovalFlowListFromServer(approve_flow_type_id, direction, timestamp)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                                   @Override
                                   public void call() {
                                       if (mOnLoadApprovalFlowListView != null) {
                                           mOnLoadApprovalFlowListView.onPreExecute();
                                       }
                                   }
                               })
                .subscribe(new Action1<ArrayList<ApprovalFlow>>() {
                               @Override
                               public void call(ArrayList<ApprovalFlow> mApprovalFlows) {
                                   if (mOnLoadApprovalFlowListView != null) {
                                       mOnLoadApprovalFlowListView.onLoadApprovalFlowListSuccess(mApprovalFlows);
                                   }
                               }
                           },
                        new ProtocolErrorResponse(mContext, mOnLoadApprovalFlowListView));
    }



    /** 更新审批流中审批状态 */

    public interface OnUploadWorkFlowView extends OnMvpView {
        /**
         * Receives the ApprovalFlow that the server returns after the upload.
         */
        void onUploadWorkFlowSuccess(ApprovalFlow mApprovalFlow);
    }

    /**
     * Sends the flow identity and the filled form content through the data manager. The resulting
     * ApprovalFlow reaches onUploadWorkFlowSuccess on the main thread, and errors go to the
     * ProtocolErrorResponse built with the upload view.
     */
    public void uploadWorkFlowToServer(String approval_flow_identity, TemplateFormContent templateFormContent) {
        mWorkFlowDataManager.uploadWorkFlowToServer(approval_flow_identity, templateFormContent).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                                   @Override
                                   public void call() {
                                       // As in the other requests, this runs on the caller's
                                       // thread before the upload result arrives.
                                       if (mOnUploadWorkFlowView != null) {
                                           mOnUploadWorkFlowView.onPreExecute();
                                       }
                                   }
                               })
                .subscribe(new Action1<ApprovalFlow>() {
                               @Override
                               public void call(ApprovalFlow approvalFlow) {
                                   if (mOnUploadWorkFlowView != null) {
                                       // Success is reported only if the upload view was supplied,
                                       // so a presenter built with another constructor gets no
                                       // success call from this method.
                                       mOnUploadWorkFlowView.onUploadWorkFlowSuccess(approvalFlow);
                                   }
                               }
                           },
                        new ProtocolErrorResponse(mContext, mOnUploadWorkFlowView));
    }
}
