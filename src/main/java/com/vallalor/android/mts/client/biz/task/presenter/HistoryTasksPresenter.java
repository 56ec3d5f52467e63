/*
 * Loads pages of history tasks and single history task details through the task and template data
 * managers, then reports each result to whichever of two view callbacks was supplied.
 * loadMoreHistoryTask maps the server reply to its task list and marks the last page by its size.
 * Detail loading fetches a task result, saves it locally, and pairs it with an optional template
 * looked up in the local cache first and then on the server. ProtocolErrorAction sorts errors into
 * timeout, no-network and server cases, and each becomes a failure message for the view.
 */
package com.vallalor.android.mts.client.biz.task.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.template.GetTaskInfos;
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

public class HistoryTasksPresenter {
    /**
     * Page size sent to the server and used to detect the end of paging: a reply with fewer items
     * than this is treated as the last page.
     */
    private static final int CountPerPage = 20;
    Context context;
    TaskDataManager taskDataManager;
    TemplateDataManager templateDataManager;

    HistoryTaskView historyTaskView;
    HistoryTaskDetailView historyTaskDetailView;

    public HistoryTasksPresenter(Context context, HistoryTaskView historyTaskView) {
        this(context,historyTaskView,null);
    }

    public HistoryTasksPresenter(Context context, HistoryTaskDetailView historyTaskDetailView) {
        this(context,null,historyTaskDetailView);
    }

    /**
     * Both data managers are built from the same context. Either view may be null, so every
     * callback below checks its view before calling it.
     */
    public HistoryTasksPresenter(Context context, HistoryTaskView historyTaskView, HistoryTaskDetailView historyTaskDetailView) {
        this.context = context;
        this.taskDataManager = new TaskDataManager(context);
        this.templateDataManager = new TemplateDataManager(context);
        this.historyTaskView = historyTaskView;
        this.historyTaskDetailView = historyTaskDetailView;
    }

    /**
     * maxTime is sent to the server as the paging bound. It is returned in both the success and
     * failure callbacks so the view can tell which page request the answer belongs to.
     */
    public void loadMoreHistoryTask(final long maxTime){
        // last argument 2 selects history tasks
        taskDataManager.getTaskInfosFromServer(CountPerPage,maxTime,0,2)
                .map(new Func1<GetTaskInfos, ArrayList<TaskInfo>>() {
                    @Override
                    public ArrayList<TaskInfo> call(GetTaskInfos getTaskInfos) {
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
                                   boolean isLast = false;
                                   // Example with CountPerPage 20: a reply of 13 tasks, or a null
                                   // list, marks the page as last. A full reply of 20 does not, so
                                   // one more request is allowed; if that request comes back
                                   // empty, it sets isLast.
                                   if(taskInfos == null || taskInfos.size() < CountPerPage){
                                       isLast = true;
                                   }

                                   if(historyTaskView!=null){
                                       historyTaskView.onLoadHistorySuccess(taskInfos,maxTime,isLast);
                                   }
                               }
                           }
                        ,new ProtocolErrorAction() {
                            @Override
                            protected void onProtocalExpired() {
                            }

                            @Override
                            protected void onTimeout() {
                                if(historyTaskView!=null){
                                    historyTaskView.onLoadHistoryFailed(context.getResources().getString(R.string.tips_timeout_network),maxTime);
                                }
                            }

                            @Override
                            protected void onUnavaliableNetwork() {
                                if(historyTaskView!=null){
                                    historyTaskView.onLoadHistoryFailed(context.getResources().getString(R.string.tips_unavaliable_network),maxTime);
                                }
                            }

                            @Override
                            protected void onServerException(String errorTips) {
                                if(historyTaskView!=null){
                                    historyTaskView.onLoadHistoryFailed(errorTips,maxTime);
                                }
                            }
                        });
    }


    /**
     * Fetches and locally saves the task result, then pairs it with its template when templateId
     * is non-empty. The pair travels as Object[]{taskResult, template}, with template left null
     * when no id is given.
     */
    public void requireTaskResultAndTemplateByIds(final String taskId, final String templateId) {
        getTaskResultAndSaveToLocal(taskId)
                .flatMap(new Func1<TaskResult, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(TaskResult taskResult) {
                        Observable<Object[]> targetObs;
                        if(TextUtils.isEmpty(templateId)){
                            Object[] objArray = new Object[]{taskResult,null};
                            targetObs = Observable.just(objArray);
                        }else{
                            // zipWith combines the single task result with the first template
                            // emitted, so exactly one array is produced.
                            targetObs = Observable.just(taskResult)
                                    .zipWith(getTemplateByTemplateId(templateId), new Func2<TaskResult, Template, Object[]>() {
                                        @Override
                                        public Object[] call(TaskResult taskResult, Template template) {
                                            return new Object[]{taskResult,template};
                                        }
                                    });
                    }
                        return targetObs;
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
                    public void call(Object[] resultArray) {
                        TaskResult taskResult = (TaskResult) resultArray[0];
                        Template template = (Template) resultArray[1];
                        // A null template counts as failure only when an id was requested. With an
                        // empty templateId a null template is expected and is passed on as
                        // success.
                        if(taskResult == null || (!TextUtils.isEmpty(templateId) && template == null)){
                            if(historyTaskDetailView!=null){
                                // Uses a fixed literal message rather than a string resource,
                                // unlike the error branches below.
                                historyTaskDetailView.onLoadHistoryDetailFailed("服务器繁忙,请稍候重试");
                            }
                            return;
                        }
                        if(historyTaskDetailView!=null){
                            historyTaskDetailView.onLoadHistoryDetailSuccess(taskResult,template);
                        }
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onProtocalExpired() {
                    }

                    @Override
                    protected void onTimeout() {
                        if(historyTaskDetailView!=null){
                            historyTaskDetailView.onLoadHistoryDetailFailed(context.getResources().getString(R.string.tips_timeout_network));
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if(historyTaskDetailView!=null){
                            historyTaskDetailView.onLoadHistoryDetailFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                        }
                    }

                    @Override
                    protected void onServerException(String errorTips) {
                        if(historyTaskDetailView!=null){
                            historyTaskDetailView.onLoadHistoryDetailFailed(errorTips);
                        }
                    }
                });
    }

    /**
     * Emits whatever saveTaskResultToLocal emits for the fetched result, so the caller receives a
     * value only after the save step has been subscribed to.
     */
    private Observable<TaskResult> getTaskResultAndSaveToLocal(String taskId){
        return taskDataManager.getTaskResultFromServerById(context, taskId)
                        .flatMap(new Func1<TaskResult, Observable<TaskResult>>() {
                            @Override
                            public Observable<TaskResult> call(TaskResult taskResult) {
                                return taskDataManager.saveTaskResultToLocal(taskResult);
                            }
                        });
    }

    /**
     * The cache is tried before the server. concatWith subscribes to the server source only after
     * the cache source completes, and first stops at the first non-null template, so a cache hit
     * skips the server call. The empty-id branch returns a single null directly and bypasses that
     * chain.
     */
    private Observable<Template> getTemplateByTemplateId(String templateId){
        return TextUtils.isEmpty(templateId)?
                Observable.just(null):templateDataManager.getTemplateFromLocalCache(templateId)
                .concatWith(templateDataManager.getTemplateFromServer(templateId))
                .first(new Func1<Template, Boolean>() {
                    @Override
                    public Boolean call(Template template) {
                        return template != null;
                    }
                });
    }

    /**
     * Callbacks for the detail screen; a failure carries only a message to show.
     */
    public interface HistoryTaskDetailView{
        void onPrevloadHistoryDetailTask();
        void onLoadHistoryDetailSuccess(TaskResult taskResult, Template template);
        void onLoadHistoryDetailFailed(String errorTip);
    }

    /**
     * Callbacks for the paged list; maxTime identifies the page request that each success or
     * failure answers.
     */
    public interface HistoryTaskView {
        void onPrevloadHistoryTask();
        void onLoadHistorySuccess(ArrayList<TaskInfo> taskInfos, long maxTime, boolean isLast);
        void onLoadHistoryFailed(String errorTip, long maxTime);
    }
}
