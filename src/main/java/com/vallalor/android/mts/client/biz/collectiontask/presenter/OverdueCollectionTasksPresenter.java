/*
 * Loads a paged list of collection tasks and the detail of a single task, and reports each outcome
 * to one of two optional views. loadMoreHistoryTask asks the task data manager for a page of task
 * infos bounded by maxTime. It maps the reply to its task list and passes the list, or a failure
 * message, to the list view. requireTaskResultAndTemplateByIds fetches a task result, saves it
 * locally, pairs it with a template (local cache first, then server) and reports to the detail
 * view on the main thread. Either view may be null, so each call to a view is guarded by a null
 * check.
 */
package com.vallalor.android.mts.client.biz.collectiontask.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.collectiontask.model.GetCollectionTaskInfos;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.task.model.TaskDataManager;
import com.vallalor.android.mts.client.biz.template.model.TemplateDataManager;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class OverdueCollectionTasksPresenter {

    /**
     * Page size. It is sent as the requested count and is also the threshold for the last-page
     * flag: a page with fewer than 20 items means no more pages follow.
     */
    private static final int CountPerPage = 20;

    /**
     * Used to read string resources for failure messages and to build both data managers.
     */
    Context context;
    TaskDataManager taskDataManager;
    TemplateDataManager templateDataManager;


    /**
     * Null when the presenter was built with only a detail view.
     */
    HistoryTaskView historyTaskView;
    /**
     * Null when the presenter was built with only a list view.
     */
    HistoryTaskDetailView historyTaskDetailView;

    /**
     * Each presenter creates its own TaskDataManager and TemplateDataManager from the given
     * context instead of sharing instances.
     */
    public OverdueCollectionTasksPresenter(Context context, HistoryTaskView historyTaskView, HistoryTaskDetailView historyTaskDetailView) {
        this.context = context;
        this.taskDataManager = new TaskDataManager(context);
        this.templateDataManager = new TemplateDataManager(context);
        this.historyTaskView = historyTaskView;
        this.historyTaskDetailView = historyTaskDetailView;
    }

    /**
     * List-only constructor. Detail callbacks become no-ops because the detail view is null.
     */
    public OverdueCollectionTasksPresenter(Context context, HistoryTaskView historyTaskView) {
        this(context, historyTaskView, null);
    }

    /**
     * Detail-only constructor. List callbacks become no-ops because the list view is null.
     */
    public OverdueCollectionTasksPresenter(Context context, HistoryTaskDetailView historyTaskDetailView) {
        this(context, null, historyTaskDetailView);
    }


    /**
     * maxTime is handed back to the view in both the success and failure callbacks, so the view can
     * tell which page request the answer belongs to.
     */
    public void loadMoreHistoryTask(final long maxTime) {
        // No subscribeOn is applied here, unlike in the detail load, so the thread the request
        // runs on is whatever the data manager's observable uses. Results are still moved to the
        // main thread before reaching the view.
        taskDataManager
                .getCollectionTaskInfosFromServer(CountPerPage, maxTime, 0L, 2)
                .map(new Func1<GetCollectionTaskInfos, ArrayList<TaskInfo>>() {
                    @Override
                    public ArrayList<TaskInfo> call(GetCollectionTaskInfos getTaskInfos) {
                        // The task list may be null. The subscriber treats a null list as the last
                        // page.
                        return getTaskInfos.getTasks();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe(new Action1<ArrayList<TaskInfo>>() {
                               @Override
                               public void call(ArrayList<TaskInfo> taskInfos) {
                                   // Worked example: 13 items gives isLast = true, a null list
                                   // gives true, and exactly 20 gives false even if nothing
                                   // remains, so the next call returns a short or empty page that
                                   // ends paging.
                                   boolean isLast = taskInfos == null || taskInfos.size() < CountPerPage;
                                   if (historyTaskView != null) {
                                       historyTaskView.onLoadHistorySuccess(taskInfos, maxTime, isLast);
                                   }
                               }
                           }, new ProtocolErrorAction() {


                               @Override
                               protected void onProtocalExpired() {

                               }

                               @Override
                               protected void onTimeout() {
                                   if (historyTaskView != null) {
                                       // Timeout and no-network failures use localized resource
                                       // strings. maxTime is echoed so the view can match the
                                       // failure to its request.
                                       historyTaskView.onLoadHistoryFailed(
                                               context.getResources().getString(R.string.tips_timeout_network),
                                               maxTime
                                       );
                                   }
                               }

                               @Override
                               protected void onUnavaliableNetwork() {
                                   if (historyTaskView != null) {
                                       historyTaskView.onLoadHistoryFailed(
                                               context.getResources().getString(R.string.tips_unavaliable_network),
                                               maxTime
                                       );
                                   }
                               }

                               @Override
                               protected void onServerException(String cue) {
                                   if (historyTaskView != null) {
                                       // Server failures pass the server-supplied cue through
                                       // unchanged.
                                       historyTaskView.onLoadHistoryFailed(cue, maxTime);
                                   }
                               }
                           }

                );

    }

    /**
     * 获取历史任务详情
     *
     * @param  taskId 历史任务 taskId
     * @param templateId 模板 ID
     * */
    public void requireTaskResultAndTemplateByIds(final String taskId, final String templateId) {
        // Fetching and saving the task result finish before any template lookup starts, because
        // the template lookup is chained inside flatMap on the saved result.
        getTaskResultAndSaveToLocal(taskId)
                .flatMap(new Func1<TaskResult, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(TaskResult taskResult) {
                        Observable<Object[]> result;
                        // With no template id, the lookup is skipped and the result is paired with
                        // null. The success check later accepts this case.
                        if(TextUtils.isEmpty(templateId)) {
                            Object[] objects = {taskResult, null};
                            result = Observable.just(objects);
                        }else {
                            // zipWith emits a single array only when the template observable also
                            // emits. If the template lookup fails, the error goes to the error
                            // handler instead.
                            result = Observable.just(taskResult)
                                    .zipWith(
                                            getTemplateByTemplateId(templateId), new Func2<TaskResult, Template, Object[]>() {
                                                @Override
                                                public Object[] call(TaskResult taskResult, Template template) {
                                                    return new Object[]{taskResult, template};
                                                }
                                            }
                                    );

                        }


                        return result;
                    }

                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] info) {
                        // The casts depend on the array order fixed above: result first, template
                        // second.
                        TaskResult taskResult = (TaskResult) info[0];
                        Template template = (Template) info[1];

                        // Success needs a non-null result and also a template whenever an id was
                        // given. For example, templateId "t1" with a null template falls through
                        // to the failure branch.
                        if (taskResult != null && (TextUtils.isEmpty(templateId) || template != null) ) {
                            if (historyTaskDetailView != null) {
                                historyTaskDetailView.onLoadHistoryDetailSuccess(taskResult, template);
                            }
                        } else {
                            if (historyTaskDetailView != null) {
                                // This branch uses a fixed message instead of a string resource,
                                // unlike the network failure cases.
                                historyTaskDetailView.onLoadHistoryDetailFailed("服务器繁忙,请稍候重试");
                            }
                        }
                    }
                }, new ProtocolErrorAction() {


                    @Override
                    protected void onProtocalExpired() {

                    }

                    @Override
                    protected void onTimeout() {

                        // Same localized timeout string as the list load, but no page bound is
                        // passed because detail loads are not paged.
                        if (historyTaskDetailView != null) {
                            historyTaskDetailView.onLoadHistoryDetailFailed(
                                    context.getResources().getString(R.string.tips_timeout_network)
                            );
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (historyTaskDetailView != null) {
                            historyTaskDetailView.onLoadHistoryDetailFailed(
                                    context.getResources().getString(R.string.tips_unavaliable_network)
                            );
                        }
                    }

                    @Override
                    protected void onServerException(String cue) {
                        // The server-supplied cue is passed through unchanged, as in the list
                        // load.
                        if (historyTaskDetailView != null) {
                            historyTaskDetailView.onLoadHistoryDetailFailed(cue);
                        }
                    }
                });
    }


    /**
     * The emitted value comes from saveTaskResultToLocal, so subscribers receive what the save
     * step emits rather than the raw server reply.
     */
    private Observable<TaskResult> getTaskResultAndSaveToLocal(final String taskId) {
        // Any error from the server fetch skips the save step and propagates to the caller's error
        // handler.
        return taskDataManager.getTaskResultFromServerById(context, taskId)
                .flatMap(new Func1<TaskResult, Observable<TaskResult>>() {
                    @Override
                    public Observable<TaskResult> call(TaskResult taskResult) {
                        return taskDataManager
                                .saveTaskResultToLocal(taskResult);
                    }
                });
    }

    /**
     * Guard for an empty id. requireTaskResultAndTemplateByIds already handles that case itself,
     * so there it only takes the zip branch with a non-empty id.
     */
    private Observable<Template> getTemplateByTemplateId(final String templateId) {
        if(TextUtils.isEmpty(templateId)){
            return Observable.just(null);
        }
        // concatWith subscribes to the server source only after the local cache source completes.
        // Because first stops at the first match, a non-null cached template means the server is
        // not queried. If neither source emits a non-null template, first ends the stream with an
        // error instead of a value.
        return templateDataManager.getTemplateFromLocalCache(templateId)
                .concatWith(templateDataManager.getTemplateFromServer(templateId))
                .first(new Func1<Template, Boolean>() {
                    @Override
                    public Boolean call(Template template) {
                        // Skips null emissions, so a cache that emits null falls through to the
                        // server result.
                        return template != null;
                    }
                });


    }


    /**
     * 历史任务第一层界面相关View
     */
    public interface HistoryTaskView {

        /**
         * 加载历史任务
         */
        void onPrevloadHistoryTask();

        /**
         * 加载历史任务成功
         */
        void onLoadHistorySuccess(ArrayList<TaskInfo> historyTaskInfos, long maxTime, boolean isLast);

        /**
         * 加载历史任务失败
         */
        void onLoadHistoryFailed(String cue, long maxTime);
    }


    /**
     * 历史任务详情UI接口
     */
    public interface HistoryTaskDetailView {
        /**
         * 加载历史任务详情(加载详情前)
         */
        void onPrevloadHistoryDetailTask();

        /**
         * 加载历史任务详情 (成功)
         */
        void onLoadHistoryDetailSuccess(TaskResult taskResult, Template template);

        /**
         * 加载历史任务详情(失败)
         */
        void onLoadHistoryDetailFailed(String cue);
    }
}
