/*
 * Turns task-list, send-back, local-draft and submit requests into calls on up to three optional
 * view interfaces. Each request gets an Rx Observable from a TaskDataManager built over the shared
 * Context. The presenter moves delivery to the Android main thread and maps each outcome to a
 * callback on the matching view. Every callback first checks that its view is not null, because
 * each narrow constructor leaves the other two views null. Failures from server calls go through
 * ProtocolErrorAction, which turns timeouts and network or server errors into message strings;
 * local database failures all report one fixed string.
 */
package com.vallalor.android.mts.client.biz.task.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.biz.protocal.template.GetTaskInfos;
import com.vallalor.android.mts.client.biz.task.model.TaskDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.logs.Logger;
import com.vallalor.utils.logs.TaskWorkLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

//TODO  presenter 只持有view的引用，如果view存在多个需要在subscribe方法中判空
public class UnFinishTasksPresenter {

    /**
     * Page size sent to the server and used to decide the last page: a page with 20 or more tasks
     * means more may follow, so a page of 13 gives isLast true, and a null list also gives true.
     */
    private static final int CountPerPage = 20;
    /**
     * Used for resource strings, for building TaskDataManager and for storing the unfinished-task
     * count in C.
     */
    Context context;
    TaskDataManager taskDataManager;
    /**
     * The view fields may be null; whichever constructor was used decides which one is set.
     */
    UnFinishTaskView unFinishTaskView;
    SendBackView sendBackView;
    UnFinishTaskDetailView unFinishTaskDetailView;

    /**
     * The other three constructors delegate here with nulls, so a presenter built for one screen
     * silently skips callbacks meant for the others.
     */
    public UnFinishTasksPresenter(Context context, UnFinishTaskView unFinishTaskView, SendBackView sendBackView, UnFinishTaskDetailView unFinishTaskDetailView) {
        this.context = context;
        this.taskDataManager = new TaskDataManager(context);
        this.unFinishTaskView = unFinishTaskView;
        this.sendBackView = sendBackView;
        this.unFinishTaskDetailView = unFinishTaskDetailView;
    }

    public UnFinishTasksPresenter(Context context, UnFinishTaskView unFinishTaskView) {
        this(context, unFinishTaskView, null, null);
    }

    public UnFinishTasksPresenter(Context context, SendBackView sendBackView) {
        this(context, null, sendBackView, null);

    }

    public UnFinishTasksPresenter(Context context, UnFinishTaskDetailView unFinishTaskDetailView) {
        this(context, null, null, unFinishTaskDetailView);
    }


    /**
     * Fetches one page of unfinished tasks, asking for CountPerPage items at the maxTime cursor,
     * and unwraps the task list from the GetTaskInfos response. The 0 and 1 arguments are passed
     * through unchanged. A maxTime of 0 is how refreshUnFinishTask asks for the first page.
     */
    private Observable<ArrayList<TaskInfo>> loadUnFinishTasks(final long maxTime) {
        return taskDataManager.getTaskInfosFromServer(CountPerPage, maxTime, 0, 1)
                .doOnNext(new Action1<GetTaskInfos>() {
                    @Override
                    public void call(GetTaskInfos getTaskInfos) {
                        // Only a first-page load (maxTime 0) writes the server's total task number
                        // into C, so load-more pages leave the count as the last refresh set it.
                        // The write happens in doOnNext, before the map, while still on the thread
                        // that produced the response.
                        if (getTaskInfos != null && maxTime == 0) {
                            C.GetInstance().setUnFinishTaskNumber(context, getTaskInfos.getTaskNum());
                        }
                    }
                }).map(new Func1<GetTaskInfos, ArrayList<TaskInfo>>() {

                    @Override
                    public ArrayList<TaskInfo> call(GetTaskInfos getTaskInfos) {
                        return getTaskInfos.getTasks();
                    }
                });
    }

    /**
     * Reloads the first page on the IO scheduler, pairs it with the locally stored read-task ids,
     * and hands both to the view on the main thread. Because doOnSubscribe sits below subscribeOn,
     * onPrevRefreshUnFinishTask runs on the calling thread at subscription, before the request
     * starts.
     */
    public void refreshUnFinishTask() {

        loadUnFinishTasks(0)
                .flatMap(new Func1<ArrayList<TaskInfo>, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(ArrayList<TaskInfo> taskInfos) {

                        // Observable.just emits a single list, so zipWith pairs it with only the
                        // first list from getReadedTaskIds and yields at most one array; if that
                        // source emits nothing, no success callback happens.
                        return Observable.just(taskInfos).zipWith(taskDataManager.getReadedTaskIds(),
                                new Func2<ArrayList<TaskInfo>, List<String>, Object[]>() {

                                    @Override
                                    public Object[] call(ArrayList<TaskInfo> taskInfos, List<String> ids) {
                                        // An Object[] carries the two differently typed results
                                        // through one stream. Index 0 holds the tasks and index 1
                                        // the ids, and the unchecked casts in the subscriber
                                        // depend on this order.
                                        Object[] objects = new Object[2];
                                        objects[0] = taskInfos;
                                        objects[1] = ids;
                                        return objects;
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (unFinishTaskView != null) {
                            unFinishTaskView.onPrevRefreshUnFinishTask();
                        }
                    }
                })
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] objects) {
                        ArrayList<TaskInfo> taskInfos= (ArrayList<TaskInfo>) objects[0];
                        List<String> ids = (List<String>) objects[1];
                        boolean isLast ;
                        // The same page-size test as in loadMoreUnFinishTask: exactly 20 tasks
                        // counts as not last, so one extra load-more may come back empty.
                        if(taskInfos != null && taskInfos.size() >= CountPerPage)
                            isLast = false;
                        else
                            isLast = true;
                        if (unFinishTaskView != null) {
                            unFinishTaskView.onRefreshUnFinishTaskSuccess(taskInfos, ids, isLast);
                        }
                    }
                }, new ProtocolErrorAction() {
                    // Timeout and no-network failures show localized tips from resources. A server
                    // exception passes the server's own message through unchanged.
                    @Override
                    protected void onTimeout() {
                        if (unFinishTaskView != null) {
                            unFinishTaskView.onRefreshUnFinishTaskFailed(context.getResources().getString(R.string.tips_timeout_network));

                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (unFinishTaskView != null) {
                            unFinishTaskView.onRefreshUnFinishTaskFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                        }
                    }

                    @Override
                    protected void onServerException(String message) {
                        if (unFinishTaskView != null) {
                            unFinishTaskView.onRefreshUnFinishTaskFailed(message);
                        }
                    }

                    // An expired protocol produces no callback, so the view gets neither success
                    // nor failure for this refresh.
                    @Override
                    protected void onProtocalExpired() {

                    }
                });
    }

    /**
     * Loads a further page at the given maxTime cursor and passes that same maxTime back in both
     * the success and failure callbacks. Read ids are not fetched here. No subscribeOn is applied,
     * so the thread the request runs on depends on the observable that TaskDataManager returns.
     */
    public void loadMoreUnFinishTask(final long maxTime) {
        loadUnFinishTasks(maxTime)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    // Nothing is signalled to the view before a load-more starts.
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new Action1<ArrayList<TaskInfo>>() {
                               @Override
                               public void call(ArrayList<TaskInfo> taskInfos) {
                                   boolean isLast;
                                   if(taskInfos != null && taskInfos.size() >= CountPerPage)
                                       isLast = false;
                                   else
                                       isLast = true;
                                   // isLast uses the same rule as a refresh: fewer than
                                   // CountPerPage tasks, or a null list, marks the end.
                                   if (unFinishTaskView != null) {
                                       unFinishTaskView.onLoadUnFinishTaskSuccess(taskInfos, maxTime, isLast);
                                   }
                               }
                           }
                        , new ProtocolErrorAction() {
                            @Override
                            protected void onTimeout() {
                                if (unFinishTaskView != null) {
                                    unFinishTaskView.onLoadUnFinishTaskFailed(context.getResources().getString(R.string.tips_timeout_network), maxTime);
                                }
                            }

                            @Override
                            protected void onUnavaliableNetwork() {
                                if (unFinishTaskView != null) {
                                    unFinishTaskView.onLoadUnFinishTaskFailed(context.getResources().getString(R.string.tips_unavaliable_network), maxTime);
                                }
                            }

                            @Override
                            protected void onServerException(String message) {
                                if (unFinishTaskView != null) {
                                    unFinishTaskView.onLoadUnFinishTaskFailed(message, maxTime);
                                }
                            }

                            // As with a refresh, an expired protocol leaves the view without any
                            // result callback.
                            @Override
                            protected void onProtocalExpired() {

                            }
                        });
    }


    /**
     * Sends a task back with the given reason. onPrevSendBackTask fires at subscription, then
     * exactly one of success or failure follows, except when the protocol has expired, which
     * produces neither.
     */
    public void sendBackTask(final String taskId, String reason) {
        taskDataManager.sendBackTask(context, taskId, reason)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (sendBackView != null) {
                            sendBackView.onPrevSendBackTask();
                        }
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    // The Boolean value is not inspected, so any emitted item, including false, is
                    // reported as success.
                    @Override
                    public void call(Boolean aBoolean) {
                        if (sendBackView != null) {
                            sendBackView.onSendBackTaskSuccess();
                        }
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onTimeout() {
                        if (sendBackView != null) {
                            sendBackView.onSendBackTaskFailed(context.getResources().getString(R.string.tips_timeout_network));
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (sendBackView != null) {
                            sendBackView.onSendBackTaskFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                        }
                    }

                    @Override
                    protected void onServerException(String message) {
                        if (sendBackView != null) {
                            sendBackView.onSendBackTaskFailed(message);
                        }
                    }

                    @Override
                    protected void onProtocalExpired() {

                    }
                });
    }


    /**
     * Reads the stored TaskResult for taskId on the IO scheduler and delivers it on the main
     * thread. Any error, whatever its cause, is reported with the same database-error tip.
     */
    public void loadTaskResultFromLocal(String taskId) {
        taskDataManager.getTaskResultFromLocalById(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskResult>() {
                    @Override
                    public void call(TaskResult taskResult) {
                        if (unFinishTaskDetailView != null) {
                            unFinishTaskDetailView.onLoadTaskResultFromLocalSuccess(taskResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (unFinishTaskDetailView != null) {
                            unFinishTaskDetailView.onLoadTaskResultFromLocalFailed(context.getResources().getString(R.string.tips_database_error));
                        }
                    }
                });

    }

    /**
     * 手动保存TaskResult
     */
    public void saveTaskResultToLocal(final TaskResult taskResult) {

        // The saved result emitted by the data manager is what reaches the view, not the argument
        // passed in. Errors map to the database-error tip, as in loadTaskResultFromLocal.
        taskDataManager.saveTaskResultToLocal(taskResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskResult>() {
                    @Override
                    public void call(TaskResult taskResult) {
                        if (unFinishTaskDetailView != null) {
                            unFinishTaskDetailView.onSaveTaskResultToLocalSuccess(taskResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (unFinishTaskDetailView != null) {
                            unFinishTaskDetailView.onSaveTaskResultToLocalFailed(context.getResources().getString(R.string.tips_database_error));
                        }
                    }
                });
    }

    /**
     * Performs the same local save as saveTaskResultToLocal, but the outcome is only written to
     * Logger and TaskWorkLog. No view callback is made on success or failure.
     */
    public void autoSaveTaskResultToLocal(final TaskResult taskResult) {

        taskDataManager.saveTaskResultToLocal(taskResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskResult>() {
                    @Override
                    public void call(TaskResult taskResult) {
                        Logger.d("任务模板中的图片自动保存成功");
                        TaskWorkLog.log().write("任务模板中的图片自动保存成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The failure text includes the throwable's localized message, which can
                        // be null; string concatenation then writes "null".
                        Logger.d("任务模板中的图片自动保存失败：" + "throwable ："+ throwable.getLocalizedMessage());
                        TaskWorkLog.log().write("任务模板中的图片自动保存失败：" + "throwable ："+ throwable.getLocalizedMessage());
                    }
                });
    }

    public void submitTaskResult(TaskResult taskResult) {
        // concatWith subscribes to the local delete only after the submit completes without error,
        // so a failed submit keeps the local copy for a later retry. The delete adds no item, and
        // an error from it, after a successful submit, does not reach the failure callbacks below.
        taskDataManager.submitTaskResult(taskResult)
                .concatWith(taskDataManager.deleteTaskResultFromLocal(taskResult.getId())
                        .ignoreElements().onErrorResumeNext(Observable.<Boolean>empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    // This runs on the calling thread at subscription, before the submit request
                    // reaches the IO scheduler.
                    @Override
                    public void call() {
                        if (unFinishTaskDetailView != null) {
                            unFinishTaskDetailView.onPrevSubmitTaskResult();
                        }
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // This runs once, for the submit's item.
                        if (unFinishTaskDetailView != null) {
                            unFinishTaskDetailView.onSubmitTaskResultSuccess();
                        }

                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onTimeout() {
                        if (unFinishTaskDetailView != null) {
                            unFinishTaskDetailView.onSubmitTaskResultFailed(context.getResources().getString(R.string.tips_timeout_network));
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (unFinishTaskDetailView != null) {
                            unFinishTaskDetailView.onSubmitTaskResultFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                        }
                    }

                    // A server rejection leaves the local copy in place, because the concatenated
                    // delete only starts after the submit completes without error.
                    @Override
                    protected void onServerException(String message) {
                        if (unFinishTaskDetailView != null) {
                            unFinishTaskDetailView.onSubmitTaskResultFailed(message);
                        }
                    }

                    @Override
                    protected void onProtocalExpired() {

                    }
                });

    }

    /**
     * 更新读状态
     */
    public void updateTaskReadStatus(final TaskInfo task) {
        // Marks the task's id as read and, once that succeeds, hands back the same TaskInfo object
        // the caller passed in. There is no error handler in this chain. No subscribeOn is
        // applied, so the work runs where the data manager's observable runs.
        taskDataManager.updateTaskReadStatus(task.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (unFinishTaskView != null) {
                            unFinishTaskView.onUpdateTaskReadStatusSuccess(task);
                        }
                    }
                });
    }

    /**
     * Callbacks for the unfinished-task list. Result and failure calls arrive on the Android main
     * thread, while onPrevRefreshUnFinishTask runs on whichever thread called refreshUnFinishTask.
     */
    public interface UnFinishTaskView {

        void onPrevRefreshUnFinishTask();

        /**
         * ids is the list of read task ids from getReadedTaskIds. isLast is true when the page
         * held fewer than CountPerPage tasks.
         */
        void onRefreshUnFinishTaskSuccess(ArrayList<TaskInfo> taskInfos, List<String> ids, boolean isLast);

        void onRefreshUnFinishTaskFailed(String message);

        void onPrevloadUnFinishTask();

        /**
         * maxTime is the cursor value the caller passed to loadMoreUnFinishTask.
         */
        void onLoadUnFinishTaskSuccess(ArrayList<TaskInfo> taskInfos, long maxTime, boolean isLast);

        /**
         * value is either a localized network tip or the server's message.
         */
        void onLoadUnFinishTaskFailed(String value, long maxTime);

        /**
         * Receives the same TaskInfo instance that was given to updateTaskReadStatus.
         */
        void onUpdateTaskReadStatusSuccess(TaskInfo taskInfo);
    }

    /**
     * Callbacks for sendBackTask. onPrevSendBackTask is called at subscription, then at most one
     * of success or failure follows on the main thread.
     */
    public interface SendBackView {
        void onPrevSendBackTask();

        void onSendBackTaskSuccess();

        void onSendBackTaskFailed(String value);
    }

    /**
     * Callbacks for loading, saving and submitting a single task's result. The load and save
     * failures carry the database-error tip, and submit failures carry a network tip or the
     * server's message.
     */
    public interface UnFinishTaskDetailView {
        void onLoadTaskResultFromLocalSuccess(TaskResult taskResult);

        void onLoadTaskResultFromLocalFailed(String value);

        void onSaveTaskResultToLocalSuccess(TaskResult taskResult);

        void onSaveTaskResultToLocalFailed(String value);

        void onSubmitTaskResultSuccess();

        /**
         * Called at subscription, on the thread that called submitTaskResult, before
         * onSubmitTaskResultSuccess or onSubmitTaskResultFailed.
         */
        void onPrevSubmitTaskResult();

        void onSubmitTaskResultFailed(String errorMsg);
    }

}
