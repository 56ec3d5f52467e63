/*
 * Drives the customer-visit screens. Each public method builds an RxJava 1 chain over the
 * customer, template, visit and workflow-tag data managers and switches to the main thread before
 * it reports to one of three optional view callbacks. A visit is opened by startVisit,
 * startVisitAssociatedPlan or continueVisit, which report to StartVisitView. Its answers are saved
 * by saveVisit, read back by getVisitResultFormLocal and submitted by endVisit, which report to
 * VisitView. loadUnLoadTemplatesWhenValidate reports to VisitResultsView. A successful server
 * start writes the local visit status, continueVisit reads a status back through
 * getVisitStatusFromLocal, and endVisit calls closeVistSync once the server answers.
 */
package com.vallalor.android.mts.client.biz.customervisit.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.CustomerDataManager;
import com.vallalor.android.mts.client.biz.customervisit.model.CustomerVisitDataManager;
import com.vallalor.android.mts.client.biz.customervisit.model.customertag.CustomerVisitTagsResult;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.EndVisitResponse;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StartVisitResponse;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplateGroup;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.Location;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.template.model.TemplateDataManager;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTagDataManager;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.util.MTSUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Holds one context, up to three view callbacks and four data managers built from that context.
 * Every view call is guarded by a null check, so a presenter built for one view skips the
 * callbacks meant for the other two without error. The synchronous helpers
 * (saveVisitStatusToLocal, closeVisit, the stock-info methods) bypass Rx and run on the caller's
 * thread.
 */
public class CustomerVisitPresenter {

    /**
     * Kept for the presenter's lifetime; used to build the managers and to read the error strings
     * shown to the views.
     */
    Context context;
    /**
     * Receives the load, save and submit callbacks; stays null unless given to the VisitView or
     * four-argument constructor.
     */
    VisitView normalVisitView;
    /**
     * Receives the callbacks of startVisit, startVisitAssociatedPlan and continueVisit.
     */
    StartVisitView visitSummaryView;
    /**
     * Receives only the template-loading callbacks of loadUnLoadTemplatesWhenValidate.
     */
    VisitResultsView visitResultsView;

    /**
     * The managers are created once per presenter from the same context and shared by every chain
     * it starts.
     */
    private CustomerDataManager customerDataManager;
    private TemplateDataManager templateDataManager;
    private CustomerVisitDataManager customerVisitDataManager;
    private WorkFlowTagDataManager workFlowTagDataManager;

    /**
     * For the visit-editing screen; the start and results views stay null, so their callbacks are
     * skipped.
     */
    public CustomerVisitPresenter(Context context, VisitView view) {
        this(context, view, null, null);
    }

    /**
     * For the screen that starts or resumes a visit; only StartVisitView callbacks are delivered.
     */
    public CustomerVisitPresenter(Context context, StartVisitView view) {
        this(context, null, view, null);
    }

    /**
     * For the results screen; only the template-loading method reports anywhere.
     */
    public CustomerVisitPresenter(Context context, VisitResultsView view) {
        this(context, null, null, view);
    }

    /**
     * All constructors end here. The managers are built before the views are stored, and any of
     * the three views may be null.
     */
    public CustomerVisitPresenter(Context context, VisitView normalVisitView, StartVisitView visitSummaryView, VisitResultsView visitResultsView) {
        this.context = context;
        this.customerDataManager = new CustomerDataManager(context);
        this.templateDataManager = new TemplateDataManager(context);
        customerVisitDataManager = new CustomerVisitDataManager(context);
        workFlowTagDataManager = new WorkFlowTagDataManager(context);
        this.normalVisitView = normalVisitView;
        this.visitSummaryView = visitSummaryView;
        this.visitResultsView = visitResultsView;
    }



    /**
     * Loads one visit's saved remark, pictures, results with their templates, and the customer
     * tags as a single bundle. The steps run strictly in sequence through flatMap, and each
     * doOnNext writes its value into a fixed slot of result: 0 remark, 1 pictures, 2 results, 3
     * templates, 4 tags. The final map emits that array, and the subscriber casts each slot back
     * by index, so slot order and casts must change together.
     */
    public void getVisitResultFormLocal(String visitLogId) {
        // Created fresh on each call, so two loads never share slots; within one load it is filled
        // step by step, and a source that emitted twice would overwrite its slot.
        final Object[] result = new Object[5];
        // The remark is only stored. The next step ignores it and queries pictures by the method's
        // visitLogId, so an empty remark source would end the chain before any later step or
        // callback runs.
        customerVisitDataManager.getVisitRemarkByVisitIdFromLocal(visitLogId)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        result[0] = s;
                    }
                })
                .flatMap(new Func1<String, Observable<ArrayList<TaskPic>>>() {
                    @Override
                    public Observable<ArrayList<TaskPic>> call(String s) {
                        return customerVisitDataManager.getPicsByVisitLogIdFromLocal(visitLogId);
                    }
                })
                .doOnNext(new Action1<ArrayList<TaskPic>>() {
                    @Override
                    public void call(ArrayList<TaskPic> taskPics) {
                        result[1] = taskPics;
                    }
                })
                .flatMap(new Func1<ArrayList<TaskPic>, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(ArrayList<TaskPic> taskPics) {
                        // Results and templates arrive together as a two-element array; both are
                        // null when no visit results are stored.
                        return getVisitResultsAndTemplates();
                    }
                })
                .doOnNext(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] obj) {
                        // Slot order here mirrors the array built in getVisitResultsAndTemplates:
                        // results first, templates second.
                        result[2] = obj[0];
                        result[3] = obj[1];
                    }
                })
                .flatMap(new Func1<Object[], Observable<CustomerVisitTagsResult>>() {
                    @Override
                    public Observable<CustomerVisitTagsResult> call(Object[] objects) {
                        // The tag query takes no visit id, unlike the remark and picture queries
                        // above.
                        return customerVisitDataManager.getCustomerTagsFromLocal();
                    }
                })
                .doOnNext(new Action1<CustomerVisitTagsResult>() {
                    @Override
                    public void call(CustomerVisitTagsResult customerVisitTagsResult) {
                        result[4] = customerVisitTagsResult;
                    }
                })
                .map(new Func1<CustomerVisitTagsResult, Object[]>() {
                    @Override
                    public Object[] call(CustomerVisitTagsResult customerVisitTagsResult) {
                        // Emits the filled array rather than the tags, so the subscriber receives
                        // all five values in one call.
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe sits below subscribeOn, so this runs on the subscribing
                        // thread before the io work starts, which lets the view show a busy state
                        // first.
                        if (normalVisitView != null) {
                            normalVisitView.onPrevGetVisitResultFromLocal();
                        }
                    }
                })
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] obj) {

                        // Each cast relies on the slot order set above; slots 2 and 3 hold null
                        // when getVisitResultsAndTemplates found no results.
                        String remark = (String) obj[0];
                        ArrayList<TaskPic> pics = (ArrayList<TaskPic>) obj[1];
                        ArrayList<VisitResult> visitResults = (ArrayList<VisitResult>) obj[2];
                        ArrayList<Template> templates = (ArrayList<Template>) obj[3];
                        CustomerVisitTagsResult customerVisitTagsResult = (CustomerVisitTagsResult) obj[4];
                        if (normalVisitView != null) {
                            normalVisitView.onGetVisitResultFromLocalSuccess(remark, pics, visitResults,
                                    templates, customerVisitTagsResult);
                        }
                    }
                }, new ProtocolErrorAction() {
                    // Any failure in the five steps lands in this handler. Timeout and no-network
                    // use string resources, server exceptions pass the server's text through, and
                    // everything else gets one fixed message.
                    @Override
                    protected void onTimeout() {
                        if (normalVisitView != null) {
                            normalVisitView.onGetVisiResultFromLocalFailed(context.getResources().getString(R.string.tips_timeout_network));
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (normalVisitView != null) {
                            normalVisitView.onGetVisiResultFromLocalFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                        }
                    }

                    @Override
                    protected void onProtocalExpired() {

                    }

                    @Override
                    protected void onServerException(String error) {
                        if (normalVisitView != null) {
                            normalVisitView.onGetVisiResultFromLocalFailed(error);
                        }
                    }

                    @Override
                    protected void cacheOtherExceptions(Throwable throwable) {
                        if (normalVisitView != null) {
                            // The same fixed text is used by endVisit for errors that fit no other
                            // hook.
                            normalVisitView.onGetVisiResultFromLocalFailed("服务器繁忙,请稍候再试");
                        }
                    }
                });
    }

    /**
     * Writes a visit's edits locally in a fixed order: results, pictures, remark, importance flag,
     * then tags. Each flatMap ignores the value before it and starts the next save, so a later
     * save begins only after the earlier one emits. An error at any step skips the rest and is
     * reported as the database-error string. With no subscribeOn, the chain starts on the calling
     * thread, and only the callbacks move to the main thread.
     */
    public void saveVisit(final String visitLogId,
                          final ArrayList<VisitResult> results,
                          final ArrayList<TaskPic> pics,
                          final String remark,
                          final boolean important,
                          final CustomerVisitTagsResult customerVisitTagsResult) {
        customerVisitDataManager.saveVisitResultToLocal(visitLogId, results)
                .flatMap(new Func1<ArrayList<VisitResult>, Observable<ArrayList<TaskPic>>>() {
                    @Override
                    public Observable<ArrayList<TaskPic>> call(ArrayList<VisitResult> visitResultses) {
                        // pics here is the method argument; the saved results emitted by the
                        // previous step are not used.
                        return customerVisitDataManager.savePics(visitLogId, pics);
                    }
                })
                .flatMap(new Func1<ArrayList<TaskPic>, Observable<String>>() {
                    @Override
                    public Observable<String> call(ArrayList<TaskPic> pics) {
                        // The lambda's own pics parameter shadows the argument but is unused; the
                        // remark comes from the method argument.
                        return customerVisitDataManager.saveVisitRemarkToLocal(visitLogId, remark);
                    }
                })
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        // The importance flag is saved without the visit id.
                        return customerVisitDataManager.saveVisitImportantToLocal(important);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<ArrayList<WorkFlowTag>>>() {
                    @Override
                    public Observable<ArrayList<WorkFlowTag>> call(Boolean aBoolean) {
                        // The tag list this emits only signals completion; the success callback
                        // ignores its contents.
                        return customerVisitDataManager.saveVisitTagsToLocal(customerVisitTagsResult);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<WorkFlowTag>>() {
                    @Override
                    public void call(ArrayList<WorkFlowTag> tags) {
                        if (normalVisitView != null) {
                            normalVisitView.onSaveVisitSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every error, whatever its kind, becomes the same database-error message.
                        if (normalVisitView != null) {
                            normalVisitView.onSaveVisitFailed(context.getString(R.string.tips_database_error));
                        }
                    }
                });
    }

    /**
     * Submits the finished visit with all its data to the server. For every response, whatever its
     * code, closeVistSync and then clearSelectedTagsFromLocal run before the subscriber branches
     * on the code. Code 0 calls onSubmitVisitResultSuccess, 1 onSubmitVisitResultFoundDeleted, 2
     * onSubmitVisitResultFoundOtherVisiting and 3 onSubmitVisitResultFoundEnded. If the request
     * fails, no response is emitted, so neither cleanup step runs.
     */
    public void endVisit(String visitLogId,
                         String customerId,
                         String templateGroupId,
                         ArrayList<VisitResult> visitResults,
                         String remark,
                         ArrayList<TaskPic> pics,
                         int locType,
                         double lat,
                         double lon,
                         boolean offset,
                         boolean important,
                         SaleInfo saleInfo,
                         StockInfo stockInfo,
                         ArrayList<WorkFlowTag> selectedTags) {
        // All fourteen arguments are passed to the data manager unchanged; this presenter adds no
        // validation.
        customerVisitDataManager.endCustomerVisit(visitLogId, customerId, templateGroupId, visitResults, remark,
                pics, locType, lat, lon, offset, important, saleInfo, stockInfo, selectedTags)
                .doOnNext(new Action1<EndVisitResponse>() {
                    @Override
                    public void call(EndVisitResponse endVisitResponse) {
                        // Placed above subscribeOn and observeOn, so closeVistSync runs on the io
                        // thread as soon as the response arrives.
                        customerVisitDataManager.closeVistSync();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (normalVisitView != null) {
                            // Runs on the subscribing thread before the request is sent, so the
                            // view can lock its submit controls.
                            normalVisitView.onPrevSubmitVisitResult();
                        }
                    }
                })
                .doOnNext(new Action1<EndVisitResponse>() {
                    @Override
                    public void call(EndVisitResponse endVisitResponse) {
                        // Placed below observeOn, so clearing the selected tags runs on the main
                        // thread, after closeVistSync and just before the subscriber.
                        customerVisitDataManager.clearSelectedTagsFromLocal();
                    }
                })
                .subscribe(new Action1<EndVisitResponse>() {
                    @Override
                    public void call(EndVisitResponse endVisitResponse) {
                        // A code other than 0 to 3 matches no branch, and the view then gets no
                        // callback for that response.
                        int responseCode = endVisitResponse.getCode();
                        if (responseCode == 0) {
                            if (normalVisitView != null) {
                                normalVisitView.onSubmitVisitResultSuccess();
                            }
                        } else if (responseCode == 1) {
                            if (normalVisitView != null) {
                                normalVisitView.onSubmitVisitResultFoundDeleted();
                            }
                        } else if (responseCode == 2) {
                            if (normalVisitView != null) {
                                normalVisitView.onSubmitVisitResultFoundOtherVisiting();
                            }
                        } else if (responseCode == 3) {
                            if (normalVisitView != null) {
                                normalVisitView.onSubmitVisitResultFoundEnded();
                            }
                        }
                    }
                }, new ProtocolErrorAction() {
                    // Only request or transport failures reach here, and the local cleanup steps
                    // above have not run on this path.
                    @Override
                    protected void onTimeout() {
                        if (normalVisitView != null) {
                            normalVisitView.onSubmitVisitResultFailed(context.getResources().getString(R.string.tips_timeout_network));
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (normalVisitView != null) {
                            normalVisitView.onSubmitVisitResultFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                        }
                    }

                    @Override
                    protected void onProtocalExpired() {

                    }

                    @Override
                    protected void onServerException(String error) {
                        if (normalVisitView != null) {
                            normalVisitView.onSubmitVisitResultFailed(error);
                        }
                    }

                    @Override
                    protected void cacheOtherExceptions(Throwable throwable) {
                        if (normalVisitView != null) {
                            normalVisitView.onSubmitVisitResultFailed("服务器繁忙,请稍候再试");
                        }
                    }
                });
    }

    /**
     * 获取拜访结果列表以及对应的模板
     * @return 当visitResultses 为空时, visitResultses 和 templates都为null
     */
    private Observable<Object[]> getVisitResultsAndTemplates() {

        // The result list is read first. When it has entries, each entry's template is fetched by
        // id through flatMap and the templates are collected into one list. Null templates are
        // skipped, so the template list can be shorter than the result list and must not be
        // matched to results by index.
        return customerVisitDataManager.getVisitResults()
                .flatMap(new Func1<List<VisitResult>, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(final List<VisitResult> visitResultses) {
                        // Null and empty are treated alike. For example, zero stored results emit
                        // {null, null}, which getVisitResultFormLocal puts into slots 2 and 3.
                        if (visitResultses == null || visitResultses.size() == 0) {
                            Object[] objects = {null, null};
                            return Observable.just(objects);
                        } else {
                            // Example: three results whose ids resolve to two templates and one
                            // null emit {those three results, [two templates]}.
                            return Observable.from(visitResultses)
                                    .flatMap(new Func1<VisitResult, Observable<Template>>() {
                                        @Override
                                        public Observable<Template> call(VisitResult visitResults) {
                                            return templateDataManager.getTemplateById(visitResults.getTemplateId());
                                        }
                                    })
                                    .collect(new Func0<ArrayList<Template>>() {
                                        @Override
                                        public ArrayList<Template> call() {
                                            // A new list per subscription, so each subscription
                                            // starts collecting from empty.
                                            return new ArrayList<Template>();
                                        }
                                    }, new Action2<ArrayList<Template>, Template>() {
                                        @Override
                                        public void call(ArrayList<Template> templates, Template template) {
                                            // The guard is what drops unresolved ids from the
                                            // list.
                                            if (template != null) {
                                                templates.add(template);
                                            }
                                        }
                                    })
                                    .map(new Func1<ArrayList<Template>, Object[]>() {
                                        @Override
                                        public Object[] call(ArrayList<Template> templates) {
                                            // The first element is the original input list,
                                            // captured as final from the enclosing call.
                                            Object[] objects = {visitResultses, templates};
                                            return objects;
                                        }
                                    });
                        }
                    }
                });
    }

    public void saveVisitStatusToLocal(String logId, String customerId,
                                       long visitTime, boolean isImportant,
                                       VisitTemplateGroup templateGroup,
                                       SaleSetting saleSetting, SaleSetting stockSetting) {

        // Synchronous and unscheduled, so it runs on the caller's thread; the sale and stock
        // settings are both passed through.
        customerVisitDataManager.saveVisitStatusToLocalSync(logId, customerId,
                visitTime, templateGroup, saleSetting, stockSetting);
    }

    /**
     * 登录时恢复进行中的拜访: the login response carries one sale setting and no stock setting.
     */
    public void saveVisitStatusToLocal(String logId, String customerId, long visitTime,
                                       VisitTemplateGroup templateGroup, SaleSetting saleSetting) {
        // Uses the same synchronous save as the overload above; stockSetting is fixed to null
        // here.
        customerVisitDataManager.saveVisitStatusToLocalSync(logId, customerId,
                visitTime, templateGroup, saleSetting, null);
    }

    public void closeVisit() {
        // Synchronous; endVisit makes the same call on the io thread after a server response.
        customerVisitDataManager.closeVistSync();
    }

    /**
     * Fetches workflow tags from the server, then asks the server to start a visit; an error from
     * the tag fetch ends the chain before the start request is made. Code 0 saves the response
     * locally as the visit status and passes it on. Codes 1, 2 and any other code become Exception
     * errors, and cacheOtherExceptions passes a throwable's message on to onStartVisitFailed. A
     * fresh start always reports importance as false.
     */
    public void startVisit(final String customerId, final int locType, final Location location) {
        workFlowTagDataManager.getWorkFlowTagsFromServer()
                .flatMap(new Func1<ArrayList<WorkFlowTag>, Observable<StartVisitResponse>>() {
            @Override
            public Observable<StartVisitResponse> call(ArrayList<WorkFlowTag> workFlowTags) {
                // The emitted tags are not used here; this step only waits for the tag fetch to
                // emit.
                return customerVisitDataManager.startCustomerVisit(customerId, locType, location);
            }
        })
        .flatMap(new Func1<StartVisitResponse, Observable<StartVisitResponse>>() {
            @Override
            public Observable<StartVisitResponse> call(StartVisitResponse startVisitResponse) {
                if(startVisitResponse.getCode() == 0){
                    // Saved synchronously inside the chain on the io thread, so the status is
                    // stored before the view hears of success.
                    customerVisitDataManager.saveVisitStatusToLocalSync(startVisitResponse);
                    return Observable.just(startVisitResponse);
                }else if(startVisitResponse.getCode() == 1){
                    // Codes 1 and 2 pass their text through MTSUtils.menuCustom with the context;
                    // the fallback text below is used as written.
                    return Observable.error(new Exception(MTSUtils.menuCustom("当前客户已经被删除,请尝试重新刷新列表",context)));
                }else if(startVisitResponse.getCode() == 2){
                    return Observable.error(new Exception(MTSUtils.menuCustom("您还有未结束的拜访,请尝试重新刷新列表",context)));
                }else {
                    // Every code except 0, 1 and 2 ends up here.
                    return Observable.error(new Exception("服务器繁忙,请稍候重试"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (visitSummaryView != null) {
                            visitSummaryView.onPrevStartVisit();
                        }
                    }
                }).subscribe(new Action1<StartVisitResponse>() {
            @Override
            public void call(StartVisitResponse startVisitResponse) {
                // The template group picks the screen: null starts a normal visit, non-null a
                // group visit that also carries the sale and stock settings.
                if (startVisitResponse.getTemplateGroup() == null) {
                    if (visitSummaryView != null) {
                        visitSummaryView.onStartNormalVisit(startVisitResponse.getLogId(),
                                startVisitResponse.getCustomer(),
                                startVisitResponse.getVisitTime(),false);
                    }
                } else {
                    if (visitSummaryView != null) {
                        visitSummaryView.onStartGroupVisit(startVisitResponse.getLogId(),
                                startVisitResponse.getCustomer(),
                                startVisitResponse.getVisitTime(), false,
                                startVisitResponse.getTemplateGroup(), startVisitResponse.getSaleSetting(),
                                startVisitResponse.getStockSetting());
                    }
                }
            }
        }, new ProtocolErrorAction() {
            @Override
            protected void onTimeout() {
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(context.getResources().getString(R.string.tips_timeout_network));
                }
            }

            @Override
            protected void onUnavaliableNetwork() {
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                }
            }

            @Override
            protected void onProtocalExpired() {

            }

            @Override
            protected void onServerException(String error) {
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(error);
                }
            }

            @Override
            protected void cacheOtherExceptions(Throwable throwable) {
                // The stack trace is printed, then the throwable's own message is shown rather
                // than a fixed text.
                throwable.printStackTrace();
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Follows startVisit step for step, except that the server request also carries planId and
     * code 3 gets its own error text. The success branching and the error handler are the same as
     * in startVisit.
     */
    public void startVisitAssociatedPlan(final String customerId, final String planId,final int locType, final  Location location){
        workFlowTagDataManager.getWorkFlowTagsFromServer()
                .flatMap(new Func1<ArrayList<WorkFlowTag>, Observable<StartVisitResponse>>() {
                    @Override
                    public Observable<StartVisitResponse> call(ArrayList<WorkFlowTag> workFlowTags) {
                        return customerVisitDataManager.startCustomerVisitAssociatedPlan(customerId,planId,locType,location);
                    }
                })
                .flatMap(new Func1<StartVisitResponse, Observable<StartVisitResponse>>() {
                    @Override
                    public Observable<StartVisitResponse> call(StartVisitResponse startVisitResponse) {
                        if(startVisitResponse.getCode() == 0){
                            customerVisitDataManager.saveVisitStatusToLocalSync(startVisitResponse);
                            return Observable.just(startVisitResponse);
                        }else if(startVisitResponse.getCode() == 1){
                            return Observable.error(new Exception(MTSUtils.menuCustom("当前客户已经被删除,请尝试重新刷新列表",context)));
                        }else if(startVisitResponse.getCode() == 2){
                            return Observable.error(new Exception(MTSUtils.menuCustom("您还有未结束的拜访,请尝试重新刷新列表",context)));
                        }else if(startVisitResponse.getCode() == 3){
                            // Only this plan-linked variant gives code 3 its own text; startVisit
                            // sends code 3 to the generic message.
                            return Observable.error(new Exception("已解绑"));
                        }else {
                            return Observable.error(new Exception("服务器繁忙,请稍候重试"));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (visitSummaryView != null) {
                            visitSummaryView.onPrevStartVisit();
                        }
                    }
                }).subscribe(new Action1<StartVisitResponse>() {
            @Override
            public void call(StartVisitResponse startVisitResponse) {
                if (startVisitResponse.getTemplateGroup() == null) {
                    if (visitSummaryView != null) {
                        visitSummaryView.onStartNormalVisit(startVisitResponse.getLogId(),
                                startVisitResponse.getCustomer(),
                                startVisitResponse.getVisitTime(),false);
                    }
                } else {
                    if (visitSummaryView != null) {
                        visitSummaryView.onStartGroupVisit(startVisitResponse.getLogId(),
                                startVisitResponse.getCustomer(),
                                startVisitResponse.getVisitTime(), false,
                                startVisitResponse.getTemplateGroup(), startVisitResponse.getSaleSetting(),
                                startVisitResponse.getStockSetting());
                    }
                }
            }
        }, new ProtocolErrorAction() {
            @Override
            protected void onTimeout() {
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(context.getResources().getString(R.string.tips_timeout_network));
                }
            }

            @Override
            protected void onUnavaliableNetwork() {
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                }
            }

            @Override
            protected void onProtocalExpired() {

            }

            @Override
            protected void onServerException(String error) {
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(error);
                }
            }

            @Override
            protected void cacheOtherExceptions(Throwable throwable) {
                // Prints the trace and forwards the throwable's message, as startVisit does.
                throwable.printStackTrace();
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Resumes an open visit from locally saved state instead of asking the server to start one.
     * After the tag fetch it reads the saved status and loads the customer by the stored id. It
     * then copies the stored log id, start time, template group and both settings into a new
     * StartVisitResponse. zipWith pairs that with the saved importance flag, which, unlike the two
     * start methods, is passed on to the view.
     */
    public void continueVisit() {
        workFlowTagDataManager.getWorkFlowTagsFromServer()
                .flatMap(new Func1<ArrayList<WorkFlowTag>, Observable<CustomerVisitDataManager.VisitStatus>>() {
                    @Override
                    public Observable<CustomerVisitDataManager.VisitStatus> call(ArrayList<WorkFlowTag> workFlowTags) {
                        return customerVisitDataManager.getVisitStatusFromLocal();
                    }
                })
                .flatMap(new Func1<CustomerVisitDataManager.VisitStatus, Observable<StartVisitResponse>>() {
                    @Override
                    public Observable<StartVisitResponse> call(final CustomerVisitDataManager.VisitStatus visitStatus) {
                        // Only the customer id comes from the saved status; the Customer object
                        // itself is loaded fresh from the customer manager.
                        return customerDataManager.getCustomerById(visitStatus.customerId)
                                .map(new Func1<Customer, StartVisitResponse>() {
                                    @Override
                                    public StartVisitResponse call(Customer customer) {
                                        // This response is built locally and carries no server
                                        // code, so no code check follows as in startVisit.
                                        StartVisitResponse startVisitResponse = new StartVisitResponse();
                                        startVisitResponse.setLogId(visitStatus.visitLogId);
                                        startVisitResponse.setCustomer(customer);
                                        startVisitResponse.setVisitTime(visitStatus.startTime);
                                        startVisitResponse.setTemplateGroup(visitStatus.visitTemplateGroup);
                                        startVisitResponse.setSaleSetting(visitStatus.saleSetting);
                                        startVisitResponse.setStockSetting(visitStatus.stockSetting);
                                        return startVisitResponse;
                                    }
                                });
                    }
                }).zipWith(customerVisitDataManager.getVisitImportantFromLocal(), new Func2<StartVisitResponse, Boolean, Object[]>() {
                    @Override
                    public Object[] call(StartVisitResponse startVisitResponse, Boolean important) {
                        Object[] objs = {startVisitResponse, important};
                        return objs;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (visitSummaryView != null) {
                            visitSummaryView.onPrevStartVisit();
                        }
                    }
                }).subscribe(new Action1<Object[]>() {
            @Override
            public void call(Object[] objs) {
                // Unpacks in the order the zip function built the array: response at index 0,
                // importance flag at index 1.
                StartVisitResponse startVisitResponse = (StartVisitResponse) objs[0];
                Boolean important = (Boolean) objs[1];
                if (startVisitResponse.getTemplateGroup() == null) {
                    if (visitSummaryView != null) {
                        visitSummaryView.onStartNormalVisit(startVisitResponse.getLogId(),
                                startVisitResponse.getCustomer(),
                                startVisitResponse.getVisitTime(), important);
                    }
                } else {
                    if (visitSummaryView != null) {
                        visitSummaryView.onStartGroupVisit(startVisitResponse.getLogId(),
                                startVisitResponse.getCustomer(),
                                startVisitResponse.getVisitTime(),
                                important,
                                startVisitResponse.getTemplateGroup(),
                                startVisitResponse.getSaleSetting(),
                                startVisitResponse.getStockSetting());
                    }
                }
            }
        }, new ProtocolErrorAction() {
            @Override
            protected void onTimeout() {
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(context.getResources().getString(R.string.tips_timeout_network));
                }
            }

            @Override
            protected void onUnavaliableNetwork() {
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                }
            }

            @Override
            protected void onProtocalExpired() {

            }

            @Override
            protected void onServerException(String error) {
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(error);
                }
            }

            @Override
            protected void cacheOtherExceptions(Throwable throwable) {
                // Same as the start methods: the trace is printed and the throwable's message
                // reaches the view.
                throwable.printStackTrace();
                if (visitSummaryView != null) {
                    visitSummaryView.onStartVisitFailed(throwable.getMessage());
                }
            }
        });
    }

    /**
     * Looks up each given template id and delivers all lookup results in one list to
     * VisitResultsView. Unlike getVisitResultsAndTemplates, the collector adds every emitted value
     * without a check. An empty id list still yields an empty list, because collect emits its
     * initial container when the source completes.
     */
    public void loadUnLoadTemplatesWhenValidate(ArrayList<String> templateids) {
        Observable.from(templateids)
                .flatMap(new Func1<String, Observable<Template>>() {
                    @Override
                    public Observable<Template> call(String s) {
                        return templateDataManager.getTemplateById(s);
                    }
                })
                .collect(new Func0<ArrayList<Template>>() {
                    @Override
                    public ArrayList<Template> call() {
                        return new ArrayList<Template>();
                    }
                }, new Action2<ArrayList<Template>, Template>() {
                    @Override
                    public void call(ArrayList<Template> templates, Template template) {
                        templates.add(template);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (visitResultsView != null) {
                            // Runs on the subscribing thread before any lookup starts.
                            visitResultsView.onPrevloadUnLoadTemplatesWhenValidate();
                        }

                    }
                })
                .subscribe(new Action1<ArrayList<Template>>() {
                    @Override
                    public void call(ArrayList<Template> templates) {
                        if (visitResultsView != null) {
                            visitResultsView.onLoadTemplatesSuccess(templates);
                        }
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onTimeout() {
                        if (visitResultsView != null) {
                            visitResultsView.onLoadTemplatesFailed(context.getResources().getString(R.string.tips_timeout_network));
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (visitResultsView != null) {
                            visitResultsView.onLoadTemplatesFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                        }
                    }

                    @Override
                    protected void onProtocalExpired() {

                    }

                    @Override
                    protected void onServerException(String error) {
                        if (visitResultsView != null) {
                            visitResultsView.onLoadTemplatesFailed(error);
                        }
                    }

                    @Override
                    protected void cacheOtherExceptions(Throwable throwable) {
                        // Prints the trace and forwards the throwable's message, as the start
                        // handlers do.
                        throwable.printStackTrace();
                        if (visitResultsView != null) {
                            visitResultsView.onLoadTemplatesFailed(throwable.getMessage());
                        }
                    }
                });
    }

    public void saveStockInfoSync(String visitLogId, StockInfo stockInfo) {
        // Runs on the caller's thread with no Rx scheduling.
        customerVisitDataManager.saveStockInfoOfVisitSync(visitLogId, stockInfo);
    }

    public StockInfo getStockInfoSync() {
        // Takes no visit id, unlike saveStockInfoSync.
        return customerVisitDataManager.getStockInfoOfVisitSycn();
    }

    /**
     * Callbacks for the visit-editing screen. The success and failure callbacks arrive on the main
     * thread through observeOn. The onPrev callbacks run at subscription time on whichever thread
     * started the request.
     */
    public interface VisitView {

        void onPrevGetVisitResultFromLocal();

        /**
         * results and templates are null together when no visit results are stored.
         */
        void onGetVisitResultFromLocalSuccess(String remark,
                                              ArrayList<TaskPic> pics,
                                              ArrayList<VisitResult> results,
                                              ArrayList<Template> templates,
                                              CustomerVisitTagsResult customerVisitTagsResult);

        void onGetVisiResultFromLocalFailed(String desc);

        void onSaveVisitSuccess();

        void onSaveVisitFailed(String visitFailedReason);

        void onPrevSubmitVisitResult();

        void onSubmitVisitResultSuccess();

        /**
         * endVisit maps server code 1 to this callback, code 3 to onSubmitVisitResultFoundEnded
         * and code 2 to onSubmitVisitResultFoundOtherVisiting.
         */
        void onSubmitVisitResultFoundDeleted();

        void onSubmitVisitResultFoundEnded();

        void onSubmitVisitResultFoundOtherVisiting();

        void onSubmitVisitResultFailed(String visitResultFailedReason);
    }

    /**
     * Used only by loadUnLoadTemplatesWhenValidate.
     */
    public interface VisitResultsView {
        void onPrevloadUnLoadTemplatesWhenValidate();

        void onLoadTemplatesSuccess(ArrayList<Template> unLoadTemplates);

        void onLoadTemplatesFailed(String cause);
    }


    /**
     * Shared by startVisit, startVisitAssociatedPlan and continueVisit. After onPrevStartVisit,
     * one of the two start callbacks or the failure callback follows for each emitted result or
     * error.
     */
    public interface StartVisitView {
        void onPrevStartVisit();

        /**
         * isImportant is always false after a fresh start and the saved flag after continueVisit.
         */
        void onStartNormalVisit(String logId, Customer customer, long visitTime, boolean isImportant);

        /**
         * Called only when the response carries a template group, which is passed in as groupInfo.
         */
        void onStartGroupVisit(String logId, Customer customer, long visitTime,
                               boolean isImportant, VisitTemplateGroup groupInfo,
                               SaleSetting saleSetting, SaleSetting stockSetting);

        /**
         * The reason is a string resource, the server's text or a throwable's message, depending
         * on which error hook fired.
         */
        void onStartVisitFailed(String visitFailedReason);
    }
}
