/*
 * Loads history collection tasks for two kinds of screen and reports back through whichever view
 * callback was supplied, with each call guarded against a null view. loadMoreHistoryTask fetches
 * one page of task summaries bounded by a time in milliseconds and tells the list view whether
 * more pages remain. requireTaskResultAndTemplateByIds fetches one task's result from the server,
 * saves it locally, pairs it with its template when one is named, and delivers the pair to the
 * detail view on the main thread. Timeout, network and server errors become failure messages
 * through ProtocolErrorAction handlers.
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

/**
 * 根据taskid获取详情的 presenter
 */

public class HistoryCollectionTasksPresenter {
    /**
     * Page size: a reply with at least this many tasks is taken to mean more pages may follow.
     */
    private static final int CountPerPage = 20;

    Context context;
    TaskDataManager taskDataManager;
    TemplateDataManager templateDataManager;
    HistoryTaskView historyTaskView;
    HistoryTaskDetailView historyTaskDetailView;

    /**
     * Each narrower constructor leaves the other view null; the callbacks check for null, so one
     * presenter can serve just a list screen or just a detail screen.
     */
    public HistoryCollectionTasksPresenter(Context context, HistoryTaskView historyTaskView) {
        this(context, historyTaskView, null);
    }

    public HistoryCollectionTasksPresenter(Context context, HistoryTaskDetailView historyTaskDetailView) {
        this(context, null, historyTaskDetailView);
    }

    public HistoryCollectionTasksPresenter(Context context, HistoryTaskView historyTaskView, HistoryTaskDetailView historyTaskDetailView) {
        this.context = context;
        this.taskDataManager = new TaskDataManager(context);
        this.templateDataManager = new TemplateDataManager(context);
        this.historyTaskView = historyTaskView;
        this.historyTaskDetailView = historyTaskDetailView;
    }

    /**
     * maxTime is echoed back in both success and failure callbacks, letting the view tie a result
     * to the page it requested.
     */
    public void loadMoreHistoryTask(final long maxTime/*毫秒数*/) {
        taskDataManager.getCollectionTaskInfosFromServer(CountPerPage, maxTime, 0L, 3)
                .map(new Func1<GetCollectionTaskInfos, ArrayList<TaskInfo>>() {
                    @Override
                    public ArrayList<TaskInfo> call(GetCollectionTaskInfos getTaskInfos) {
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
                        // Example: 20 tasks give isLast false; 7 tasks, an empty list or null give
                        // true, and the list is passed on unchanged, null included.
                        boolean isLast = true;
                        if (taskInfos != null && taskInfos.size() >= CountPerPage) {
                            isLast = false;
                        }

                        if (historyTaskView != null) {
                            historyTaskView.onLoadHistorySuccess(taskInfos, maxTime, isLast);
                        }
                    }
                }, new ProtocolErrorAction() {
                    // An expired protocol produces no callback, so the view hears nothing in that
                    // case.
                    @Override
                    protected void onProtocalExpired() {
                    }

                    @Override
                    protected void onTimeout() {
                        if (historyTaskView != null) {
                            historyTaskView.onLoadHistoryFailed(
                                    context.getResources().getString(R.string.tips_timeout_network),
                                    maxTime);
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (historyTaskView != null) {
                            historyTaskView.onLoadHistoryFailed(
                                    context.getResources().getString(R.string.tips_unavaliable_network),
                                    maxTime);
                        }
                    }

                    @Override
                    protected void onServerException(String message) {
                        if (historyTaskView != null) {
                            historyTaskView.onLoadHistoryFailed(message, maxTime);
                        }
                    }
                });
    }

    public void requireTaskResultAndTemplateByIds(String taskId/*requestId*/, final String templateId) {
        // The whole chain, including the local save and the template lookup, runs on the io
        // scheduler and only the subscriber runs on the main thread; an error at any stage skips
        // the success action and goes to the ProtocolErrorAction below.
        getTaskResultAndSaveToLocal(taskId)
                .flatMap(new Func1<TaskResult, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(TaskResult taskResult) {
                        // With no template id, the result is paired with null and no template is
                        // requested.
                        if (TextUtils.isEmpty(templateId)) {
                            Object[] objects = new Object[]{taskResult, null};

                            return Observable.just(objects);
                        }

                        // zipWith waits for the task result and the first non-null template, then
                        // combines them in result-then-template order.
                        return Observable.just(taskResult).zipWith(getTemplateByTemplateId(templateId), new Func2<TaskResult, Template, Object[]>() {
                            @Override
                            public Object[] call(TaskResult taskResult, Template template) {
                                return new Object[]{taskResult, template};
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] objects) {
                        // Array positions follow the order set in the flatMap above: index 0 is
                        // the result, index 1 the template or null.
                        TaskResult taskResult = (TaskResult) objects[0];
                        Template template = (Template) objects[1];

                        // Counts as a failure when there is no result, or when a template was
                        // asked for but none came back; for example, a result with an empty
                        // templateId and a null template still succeeds.
                        if (taskResult == null || (!TextUtils.isEmpty(templateId) && template == null)) {
                            //获取数据错误
                            if (historyTaskDetailView != null) {
                                historyTaskDetailView.onLoadHistoryDetailFailed("服务器繁忙,请稍候重试");
                            }

                            return;
                        }

                        if (historyTaskDetailView != null) {
                            historyTaskDetailView.onLoadHistoryDetailSuccess(taskResult, template);
                        }
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onProtocalExpired() {
                    }

                    @Override
                    protected void onTimeout() {
                        if (historyTaskDetailView != null) {
                            historyTaskDetailView.onLoadHistoryDetailFailed(
                                    context.getResources().getString(R.string.tips_timeout_network));
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (historyTaskDetailView != null) {
                            historyTaskDetailView.onLoadHistoryDetailFailed(
                                    context.getResources().getString(R.string.tips_unavaliable_network));
                        }
                    }

                    @Override
                    protected void onServerException(String message) {
                        if (historyTaskDetailView != null) {
                            historyTaskDetailView.onLoadHistoryDetailFailed(message);
                        }
                    }
                });
    }

    /**
     * The TaskResult emitted downstream is whatever saveTaskResultToLocal emits, so the detail
     * reaches the view only after the save step emits.
     */
    private Observable<TaskResult> getTaskResultAndSaveToLocal(String taskId/*requestId*/) {
        return taskDataManager.getTaskResultFromServerById(context, taskId)
                .flatMap(new Func1<TaskResult, Observable<TaskResult>>() {
                    @Override
                    public Observable<TaskResult> call(TaskResult taskResult) {
                        return taskDataManager.saveTaskResultToLocal(taskResult);
                    }
                });
    }

    private Observable<Template> getTemplateByTemplateId(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            // Emits a single null; callers in this class reach this method only with a non-empty
            // id.
            return Observable.just(null);
        }

        // concatWith subscribes to the server request only after the cache source completes, and
        // first stops at the first non-null template, so a cache hit skips the server; if neither
        // source yields one, first signals an error instead.
        return templateDataManager.getTemplateFromLocalCache(templateId)
                .concatWith(templateDataManager.getTemplateFromServer(templateId))   //先从本地缓存取,没有再从服务器取
                .first(new Func1<Template, Boolean>() {
                    @Override
                    public Boolean call(Template template) {
                        return template != null;        //有结果就返回
                    }
                });
    }

    /**
     * Callbacks for the paged history list; the failure callback carries the same maxTime as the
     * request.
     */
    public interface HistoryTaskView {
        void onPrevloadHistoryTask();

        void onLoadHistorySuccess(ArrayList<TaskInfo> taskInfos, long maxTime, boolean isLast);

        void onLoadHistoryFailed(String err, long maxTime);
    }

    /**
     * Callbacks for one task's detail; success may receive a null template when no template id was
     * given.
     */
    public interface HistoryTaskDetailView {
        void onPrevloadHistoryDetailTask();

        void onLoadHistoryDetailSuccess(TaskResult taskResult, Template template);

        void onLoadHistoryDetailFailed(String err);
    }
}
