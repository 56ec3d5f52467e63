/*
 * Drives the work-plan screens: it loads schedule plans by status with paging, plan and visit-list
 * plan details, visit plans, customer visits and visit time settings, and it posts work plans and
 * visit-list plans. Every request follows one path. The data manager returns an Observable,
 * delivery moves to the Android main thread, and the matching view gets onPreExecute at
 * subscription (except for the visit time query) and a success callback afterwards. Errors go to a
 * ProtocolErrorResponse, and the Subscription is handed to addSubscription from MvpBasePresenter.
 * Each constructor attaches only one or two views, so a request whose view was not attached still
 * runs, but null checks skip its callbacks.
 */
package com.vallalor.android.mts.client.biz.plan.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.plan.model.bean.plan.PlanDetail;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.SchedulePlan;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.VisitInfo;
import com.vallalor.android.mts.client.biz.plan.model.bean.plan.WorkPlan;
import com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitTimeInfo;
import com.vallalor.android.mts.client.biz.plan.model.manager.WorkPlanDataManager;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class WorkPlanPresenter extends MvpBasePresenter {
    /**
     * View fields hold one callback target per request family. Each stays null unless a
     * constructor taking it was used, which is why every callback site checks for null first.
     */
    private OnLoadPlanView mOnLoadPlanView;
    private OnLoadPlanDetailView mOnLoadPlanDetailView;
    private OnPostWorkPlanView mOnPostWorkPlanView;
    private Context mContext;
    /**
     * Created once in the base constructor and shared by every request method.
     */
    private WorkPlanDataManager mDataManager;
    private OnLoadVisitPlanView mOnLoadVisitPlanView;
    private OnLoadCustomerVisitView mOnLoadCustomerVisitView;

    /**
     * Every other constructor chains here first, so mContext and mDataManager are set before any
     * view is stored. Used alone, it attaches no view and no view callback ever runs.
     */
    public WorkPlanPresenter(Context context) {
        this.mContext = context;
        this.mDataManager = new WorkPlanDataManager(this.mContext);
    }

    /**
     * The only constructor that attaches two views, so both getSchedulePlanFormServer and
     * getWorkPlanDetail can report to the same presenter.
     */
    public WorkPlanPresenter(Context context, OnLoadPlanView onLoadPlanView, OnLoadPlanDetailView onLoadPlanDetailView) {
        this(context);
        this.mOnLoadPlanView = onLoadPlanView;
        this.mOnLoadPlanDetailView = onLoadPlanDetailView;
    }

    public WorkPlanPresenter(Context context, OnLoadPlanDetailView onLoadPlanDetailView) {
        this(context);
        this.mOnLoadPlanDetailView = onLoadPlanDetailView;
    }

    /**
     * This view receives three kinds of results: postWorkPlan success, visit time query results
     * and visit-list plan creation.
     */
    public WorkPlanPresenter(Context context, OnPostWorkPlanView onPostWorkPlanView) {
        this(context);
        this.mOnPostWorkPlanView = onPostWorkPlanView;
    }

    public WorkPlanPresenter(Context context, OnLoadVisitPlanView onLoadVisitPlanView) {
        this(context);
        this.mOnLoadVisitPlanView = onLoadVisitPlanView;
    }

    /**
     * The public paging methods take offset before limit, the reverse of QueryCustomerPresenter,
     * and each fixes the status. For example, getWorkPlanDoing(0, 20) becomes
     * getSchedulePlanFormServer(1, 0, 20).
     */
    public void getWorkPlanDoing(int offset, int limit) {
        getSchedulePlanFormServer(1, offset, limit);
    }

    /**
     * Same as getWorkPlanDoing but with status 2.
     */
    public void getWorkPlanUnStart(int offset, int limit) {
        getSchedulePlanFormServer(2, offset, limit);
    }

    /**
     * Same as getWorkPlanDoing but with status 6.
     */
    public void getWorkPlanHistory(int offset, int limit) {
        getSchedulePlanFormServer(6, offset, limit);
    }

    /**
     * Shared by the three status methods. The callback carries no status, so a view that issues
     * several status queries must track which one it is waiting on.
     */
    private void getSchedulePlanFormServer(int status, int offset, int limit) {
        // addSubscription receives the Subscription that subscribe returns.
        addSubscription(this.mDataManager.getSchedulePlanFormServer(status, offset, limit)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {

                            @Override
                            public void call() {
                                if (null != mOnLoadPlanView) {
                                    mOnLoadPlanView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<ArrayList<SchedulePlan>>() {
                                       @Override
                                       public void call(ArrayList<SchedulePlan> schedulePlans) {
                                           if (null != mOnLoadPlanView) {
                                               mOnLoadPlanView.onSuccess(schedulePlans);
                                           }
                                       }
                                   },
                                new ProtocolErrorResponse(this.mContext, this.mOnLoadPlanView)
                        ));
    }

    /**
     * Delivers to the same onSuccess(PlanDetail) as getVisitListPlanDetailFromServer, so the view
     * cannot tell from the callback which request produced the detail.
     */
    public void getWorkPlanDetail(String planId) {
        addSubscription(this.mDataManager.getWorkPlanDetail(planId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (null != mOnLoadPlanDetailView) {
                                    mOnLoadPlanDetailView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<PlanDetail>() {
                                       @Override
                                       public void call(PlanDetail planDetail) {
                                           if (null != mOnLoadPlanDetailView) {
                                               mOnLoadPlanDetailView.onSuccess(planDetail);
                                           }
                                       }
                                   },
                                new ProtocolErrorResponse(this.mContext, this.mOnLoadPlanDetailView)
                        ));
    }

    public void postWorkPlan(WorkPlan workPlan) {
        addSubscription(this.mDataManager.postWorkPlan(workPlan)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (null != mOnPostWorkPlanView) {
                                    mOnPostWorkPlanView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<Boolean>() {
                                       @Override
                                       public void call(Boolean aBoolean) {
                                           // onSuccess takes no argument, so the emitted Boolean
                                           // is not passed on, and any emitted value, true or
                                           // false, reaches this call.
                                           if (null != mOnPostWorkPlanView) {
                                               mOnPostWorkPlanView.onSuccess();
                                           }
                                       }
                                   },
                                new ProtocolErrorResponse(this.mContext, this.mOnPostWorkPlanView)
                        ));
    }

    /**
     * visitStatus and sortTime are forwarded as given. Results use the plan.VisitInfo type, a
     * different class from the visit.VisitInfo used by getCustomerVisitFromServer.
     */
    public void getAllVisitPlan(String planId, int visitStatus, long sortTime) {
        addSubscription(this.mDataManager.getAllVisitPlan(planId, visitStatus, sortTime)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (null != mOnLoadVisitPlanView) {
                                    mOnLoadVisitPlanView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<ArrayList<VisitInfo>>() {
                                       @Override
                                       public void call(ArrayList<VisitInfo> visitInfos) {
                                           if (null != mOnLoadVisitPlanView) {
                                               mOnLoadVisitPlanView.onSuccess(visitInfos);
                                           }

                                       }
                                   },
                                new ProtocolErrorResponse(mContext, mOnLoadVisitPlanView)));
    }

    /**
     * Chains to the base constructor like the others and attaches only the customer-visit view.
     */
    public WorkPlanPresenter(Context context, OnLoadCustomerVisitView onLoadCustomerVisitView) {
        this(context);
        this.mOnLoadCustomerVisitView = onLoadCustomerVisitView;
    }


    /**
     * 查询拜访时间配置信息
     */
    public void getVisitTimeInfoFromServer() {
        // There is no doOnSubscribe here, so the post view gets no onPreExecute for this query.
        // Both results and errors go to mOnPostWorkPlanView.
        addSubscription(this.mDataManager.getVisitTimeInfoFromServer()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ArrayList<VisitTimeInfo>>() {
                                       @Override
                                       public void call(ArrayList<VisitTimeInfo> visitTimeInfos) {
                                           if (null != mOnPostWorkPlanView) {
                                               mOnPostWorkPlanView.onQueryVisitTimeSuccess(visitTimeInfos);
                                           }
                                       }
                                   },
                                new ProtocolErrorResponse(this.mContext, this.mOnPostWorkPlanView)
                        ));
    }

    public void postVisitListPlanToServer(WorkPlan workPlan, ArrayList<String> visitTimeConfigId) {
        // visitTimeConfigId is forwarded as given, together with the plan being posted.
        addSubscription(this.mDataManager.postVisitListPlanToServer(workPlan, visitTimeConfigId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (null != mOnPostWorkPlanView) {
                                    mOnPostWorkPlanView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<WorkPlan>() {
                                       @Override
                                       public void call(WorkPlan workPlan) {
                                           // The callback parameter shadows the method argument,
                                           // so the view receives the WorkPlan emitted by the
                                           // manager, not the one passed in.
                                           if (null != mOnPostWorkPlanView) {
                                               mOnPostWorkPlanView.onVisitListPlanSuccess(workPlan);
                                           }
                                       }
                                   },
                                new ProtocolErrorResponse(this.mContext, this.mOnPostWorkPlanView)
                        ));
    }

    /**
     * 查询拜访清单计划详情详情
     */
    public void getVisitListPlanDetailFromServer(String planId) {
        // Reports through mOnLoadPlanDetailView exactly as getWorkPlanDetail does; only the
        // manager call differs.
        addSubscription(this.mDataManager.getVisitListPlanDetailFromServer(planId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (null != mOnLoadPlanDetailView) {
                                    mOnLoadPlanDetailView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<PlanDetail>() {
                                       @Override
                                       public void call(PlanDetail planDetail) {
                                           if (null != mOnLoadPlanDetailView) {
                                               mOnLoadPlanDetailView.onSuccess(planDetail);
                                           }
                                       }
                                   },
                                new ProtocolErrorResponse(this.mContext, this.mOnLoadPlanDetailView)
                        ));

    }

    /**
     * 查询拜访清单计划 客户拜访信息
     */
    public void getCustomerVisitFromServer(String planId) {
        // Needs the view attached by the OnLoadCustomerVisitView constructor. With any other
        // constructor, the request runs but nothing is shown.
        addSubscription(this.mDataManager.getCustomerVisitFromServer(planId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (null != mOnLoadCustomerVisitView) {
                                    mOnLoadCustomerVisitView.onPreExecute();
                                }
                            }
                        })
                        .subscribe(new Action1<ArrayList<com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitInfo>>() {
                                       @Override
                                       public void call(ArrayList<com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitInfo> visitInfos) {
                                           if (null != mOnLoadCustomerVisitView) {
                                               mOnLoadCustomerVisitView.onLoadCustomerVisitSuccess(visitInfos);
                                           }
                                       }
                                   },
                                new ProtocolErrorResponse(this.mContext, this.mOnLoadCustomerVisitView)
                        ));
    }


    /**
     * onPreExecute, called at subscription, comes from OnMvpView. Each interface below only adds
     * its success callbacks.
     */
    public interface OnLoadPlanView extends OnMvpView {
        void onSuccess(ArrayList<SchedulePlan> plan);
    }

    public interface OnLoadPlanDetailView extends OnMvpView {
        void onSuccess(PlanDetail plan);
    }

    public interface OnPostWorkPlanView extends OnMvpView {
        /**
         * Called only by postWorkPlan. The other two methods serve postVisitListPlanToServer and
         * getVisitTimeInfoFromServer.
         */
        void onSuccess();

        /**
         * 拜访清单计划创建成功
         */
        void onVisitListPlanSuccess(WorkPlan workPlan);

        /**
         * 拜访时间查询成功
         */
        void onQueryVisitTimeSuccess(ArrayList<VisitTimeInfo> visitTimeInfos);
    }

    public interface OnLoadVisitPlanView extends OnMvpView {
        /**
         * Receives plan.VisitInfo items from getAllVisitPlan.
         */
        void onSuccess(ArrayList<VisitInfo> visitInfos);
    }

    public interface OnLoadCustomerVisitView extends OnMvpView {
        /**
         * Receives visit.VisitInfo items from getCustomerVisitFromServer, not the plan.VisitInfo
         * type used by OnLoadVisitPlanView.
         */
        void onLoadCustomerVisitSuccess(ArrayList<com.vallalor.android.mts.client.biz.plan.model.bean.visit.VisitInfo> visitInfos);
    }
}
