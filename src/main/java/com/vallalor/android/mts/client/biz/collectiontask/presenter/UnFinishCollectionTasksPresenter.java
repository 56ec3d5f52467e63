/*
 * Connects three optional collection-task screens to TaskDataManager through RxJava 1 chains. The
 * screens are the unfinished-task list (refresh, paging and read status), the send-back dialog,
 * and the task detail screen (local draft load, save, auto-save and submit). Each public method
 * starts one chain, moves its results to the Android main thread, and reports to whichever view
 * was supplied; a view left null gets no callbacks. ProtocolErrorAction sorts network failures
 * into timeout, unavailable network, server message and expired protocol, and the first two become
 * fixed string resources. Refresh passes a zero timestamp, which also stores the server's
 * unfinished-task count in the C configuration, while load-more passes the paging timestamp given
 * by the view.
 */
package com.vallalor.android.mts.client.biz.collectiontask.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.collectiontask.model.GetCollectionTaskInfos;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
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

/**
 * One presenter instance can serve any subset of the three view interfaces; the shorter
 * constructors fill the missing views with null, which is why every callback below checks its view
 * before calling it.
 */
public class UnFinishCollectionTasksPresenter {
    /**
     * Page size sent to the server and also the threshold of the last-page test: a full page of 20
     * items means more may follow, while 19 or fewer items, or a null list, marks the end.
     */
    private static final int CountPerPage = 20;
    /**
     * Used to build TaskDataManager, to write the task count into C, and to resolve error string
     * resources when a request fails, so it must stay usable for as long as requests can still
     * complete.
     */
    Context context;
    TaskDataManager taskDataManager;
    /**
     * Each of these three view references may be null; every method that talks to a view skips the
     * call when its reference is null.
     */
    UnFinishTaskView unFinishTaskView;
    SendBackView sendBackView;
    UnFinishTaskDetailView unFinishTaskDetailView;

    public UnFinishCollectionTasksPresenter(Context context, UnFinishTaskView unFinishTaskView, SendBackView sendBackView, UnFinishTaskDetailView unFinishTaskDetailView) {
        this.context = context;
        this.taskDataManager = new TaskDataManager(context);
        this.unFinishTaskView = unFinishTaskView;
        this.sendBackView = sendBackView;
        this.unFinishTaskDetailView = unFinishTaskDetailView;
    }

    /**
     * List screen only: send-back and detail callbacks are dropped because those views are null.
     */
    public UnFinishCollectionTasksPresenter(Context context, UnFinishTaskView unFinishTaskView) {
        this(context, unFinishTaskView, null, null);
    }

    /**
     * Send-back screen only: list and detail callbacks are dropped.
     */
    public UnFinishCollectionTasksPresenter(Context context, SendBackView sendBackView) {
        this(context, null, sendBackView, null);
    }

    /**
     * Detail screen only: list and send-back callbacks are dropped.
     */
    public UnFinishCollectionTasksPresenter(Context context, UnFinishTaskDetailView unFinishTaskDetailView) {
        this(context, null, null, unFinishTaskDetailView);
    }

    /**
     * @param maxTime 分页时间戳，为0表示刷新
     * @return 加载到的未完成任务
     */
    private Observable<ArrayList<TaskInfo>> loadUnFinishTasks(final long maxTime) {
        // Requests one page of CountPerPage tasks for the given maxTime; the last two arguments
        // are the same fixed values on every call from this presenter.
        return taskDataManager
                .getCollectionTaskInfosFromServer(CountPerPage, maxTime, 0L, 1)
                .doOnNext(new Action1<GetCollectionTaskInfos>() {
                    @Override
                    public void call(GetCollectionTaskInfos getTaskInfos) {
                        // Only the refresh path (maxTime 0) stores the unfinished-task count, so
                        // load-more requests leave the stored count untouched.
                        if (getTaskInfos != null && maxTime == 0) {
                            //刷新列表的时候读取未完成任务数量并储存到配置中
                            C.GetInstance().setUnFinishTaskNumber(context, getTaskInfos.getTaskNum());
                        }
                    }
                })
                .map(new Func1<GetCollectionTaskInfos, ArrayList<TaskInfo>>() {
                    @Override
                    public ArrayList<TaskInfo> call(GetCollectionTaskInfos getTaskInfos) {
                        // Downstream sees only the task list; the subscribers treat a null list
                        // the same as a short page, that is, as the last page.
                        return getTaskInfos.getTasks();
                    }
                });
    }

    /**
     * 刷新最新未完成任务
     */
    public void refreshUnFinishTask() {
        loadUnFinishTasks(0)
                .flatMap(new Func1<ArrayList<TaskInfo>, Observable<Object[]>>() {
                    @Override
                    public Observable<Object[]> call(ArrayList<TaskInfo> taskInfos) {
                        // Pairs the page with the read task ids so the view gets both in one
                        // callback; zipWith waits for one value from each source, so if
                        // getReadedTaskIds emits nothing the success callback is not reached.
                        return Observable.just(taskInfos).zipWith(taskDataManager.getReadedTaskIds(), new Func2<ArrayList<TaskInfo>, List<String>, Object[]>() {
                            @Override
                            public Object[] call(ArrayList<TaskInfo> taskInfos, List<String> ids) {
                                // The two values travel in an Object[] and are cast back by
                                // position below, so index 0 must stay the task list and index 1
                                // the id list.
                                return new Object[]{taskInfos, ids};
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // doOnSubscribe sits after subscribeOn, so this runs on the thread that
                        // called refreshUnFinishTask, before the request starts, letting the view
                        // begin its refresh animation.
                        if (unFinishTaskView != null) {
                            unFinishTaskView.onPrevRefreshUnFinishTask();
                        }
                    }
                })
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] objects) {
                        ArrayList<TaskInfo> taskInfos = (ArrayList<TaskInfo>) objects[0];
                        List<String> ids = (List<String>) objects[1];
                        // Example: 20 tasks gives isLast false and the view may offer more; 7
                        // tasks or a null list gives isLast true.
                        boolean isLast = (taskInfos == null || taskInfos.size() < CountPerPage);
                        if (unFinishTaskView != null) {
                            unFinishTaskView.onRefreshUnFinishTaskSuccess(taskInfos, ids, isLast);
                        }
                    }
                }, new ProtocolErrorAction() {
                    // An expired protocol produces no view callback on this path.
                    @Override
                    protected void onProtocalExpired() {
                    }

                    @Override
                    protected void onTimeout() {
                        if (unFinishTaskView != null) {
                            // Timeout and no-network cases map to fixed string resources, while
                            // onServerException passes the server's own message through unchanged.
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
                });
    }

    /**
     * 加载更多未完成任务
     *
     * @param maxTime 本次加载更多的时间戳
     */
    public void loadMoreUnFinishTask(final long maxTime) {
        // No subscribeOn is set here, unlike refresh, so the request runs on whatever thread the
        // observable from TaskDataManager uses; only the results are moved to the main thread.
        loadUnFinishTasks(maxTime)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe(new Action1<ArrayList<TaskInfo>>() {
                    @Override
                    public void call(ArrayList<TaskInfo> taskInfos) {
                        boolean isLast = (taskInfos == null || taskInfos.size() < CountPerPage);
                        if (unFinishTaskView != null) {
                            // maxTime is passed back so the view can match this page to the
                            // load-more request that asked for it.
                            unFinishTaskView.onLoadUnFinishTaskSuccess(taskInfos, maxTime, isLast);
                        }
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onProtocalExpired() {
                    }

                    @Override
                    protected void onTimeout() {
                        if (unFinishTaskView != null) {
                            // The failure also carries maxTime, so the view knows which page
                            // request failed.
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
                });
    }

    /**
     * 任务退回
     *
     * @param taskId 要退回的任务ID
     * @param reason 任务退回的原因
     */
    public void sendBackTask(String taskId, String reason) {
        taskDataManager
                .sendBackTask(context, taskId, reason)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Called before the send-back request goes out, so the view can show its
                        // loading dialog.
                        if (sendBackView != null) {
                            sendBackView.onPrevSendBackTask();
                        }
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The Boolean value is not inspected: any emitted item is reported as
                        // success.
                        if (sendBackView != null) {
                            sendBackView.onSendBackTaskSuccess();
                        }
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onProtocalExpired() {
                    }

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
                });
    }


    /**
     * 从本地获取缓存的任务结果
     */
    public void loadTaskResultFromLocal(String taskId) {
        // Reads the cached result on the io scheduler; any error, whatever its cause, reaches the
        // view as the same database-error string.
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
     * 保存任务结果到本地
     */
    public void saveTaskResultToLocal(TaskResult taskResult) {
        // An explicit save: the view gets the TaskResult emitted by the save, or the
        // database-error string on any failure.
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
     * 自动保存任务结果到本地，只写日志
     */
    public void autoSaveTaskResultToLocal(TaskResult taskResult) {
        // Performs the same save as saveTaskResultToLocal, but the outcome only goes to Logger and
        // TaskWorkLog; no view is notified, so a background save does not touch the screen.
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
                        // getLocalizedMessage may return null, which string concatenation writes
                        // as the text null.
                        Logger.d("任务模板中的图片自动保存失败：throwable ："+throwable.getLocalizedMessage());
                        TaskWorkLog.log().write("任务模板中的图片自动保存失败：throwable ："+throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * 提交任务结果
     */
    public void submitTaskResult(TaskResult result) {
        // concatWith subscribes to the local delete only after the submit completes without error.
        // A failed submit keeps the local copy for a later retry. The delete adds no item, and an
        // error from it, after a successful submit, does not reach the failure callbacks below.
        taskDataManager.submitTaskResult(result)
                .concatWith(taskDataManager.deleteTaskResultFromLocal(result.getId())
                        .ignoreElements().onErrorResumeNext(Observable.<Boolean>empty()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the calling thread before the submit starts, so the view can
                        // show its progress bar.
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
                    protected void onProtocalExpired() {
                    }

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

                    @Override
                    protected void onServerException(String message) {
                        if (unFinishTaskDetailView != null) {
                            unFinishTaskDetailView.onSubmitTaskResultFailed(message);
                        }
                    }
                });
    }


    /**
     * 更新任务的已读状态
     */
    public void updateTaskReadStatus(final TaskInfo task) {
        // task must not be null, since getId is called on it before the chain is built.
        taskDataManager
                .updateTaskReadStatus(task.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (unFinishTaskView != null) {
                            // Hands back the same TaskInfo object the caller passed in, so the
                            // view can update that exact list item.
                            unFinishTaskView.onUpdateTaskReadStatusSuccess(task);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are only logged; the view is not told, so whatever it shows for
                        // this task stays unchanged.
                        Logger.d("更新任务已读状态失败：throwable ：" + throwable.getLocalizedMessage());
                    }
                });
    }


    /**
     * 未完成任务接口
     */
    public interface UnFinishTaskView {
        /**
         * 未完成任务加载之前的回调
         */
        void onPrevloadUnFinishTask();

        /**
         * 加载未完成任务成功
         *
         * @param tasks     加载到的未完成任务
         * @param maxTime   本次加载更多的时间戳
         * @param isLast    最后一页，并没有更多未完成任务
         */
        void onLoadUnFinishTaskSuccess(ArrayList<TaskInfo> tasks, long maxTime, boolean isLast);

        /**
         * 加载未完成任务失败
         *
         * @param error     错误提示
         * @param maxTime   本次加载更多的时间戳
         */
        void onLoadUnFinishTaskFailed(String error, long maxTime);

        /**
         * 刷新最新未完成任务之前的回调，集成该接口需要写列表刷新动画
         */
        void onPrevRefreshUnFinishTask();

        /**
         * 刷新未完成任务成功
         *
         * @param tasks         刷新到的任务
         * @param readedTaskIds 刷新到的已阅读任务
         * @param isLast        最后一页，并没有更多未完成任务
         */
        void onRefreshUnFinishTaskSuccess(ArrayList<TaskInfo> tasks, List<String> readedTaskIds, boolean isLast);

        /**
         * Receives either a localized timeout or no-network string or the server's message as
         * given; expired-protocol errors do not arrive here.
         */
        void onRefreshUnFinishTaskFailed(String error);

        /**
         * 更新任务已读状态成功
         */
        void onUpdateTaskReadStatusSuccess(TaskInfo taskInfo);
    }

    /**
     * 任务清单详情接口
     */
    public interface UnFinishTaskDetailView {
        /**
         * 从本地加载任务结果成功
         */
        void onLoadTaskResultFromLocalSuccess(TaskResult taskResult);

        /**
         * 从本地加载任务结果失败
         */
        void onLoadTaskResultFromLocalFailed(String error);

        /**
         * 保存到本地成功
         */
        void onSaveTaskResultToLocalSuccess(TaskResult taskResult);

        /**
         * 保存到本地失败
         */
        void onSaveTaskResultToLocalFailed(String error);

        /**
         * 提交任务结果之前，显示等待进度条
         */
        void onPrevSubmitTaskResult();

        /**
         * 任务提交成功
         */
        void onSubmitTaskResultSuccess();

        /**
         * 任务提交失败
         */
        void onSubmitTaskResultFailed(String error);
    }

    /**
     * 任务退回接口
     */
    public interface SendBackView {
        /**
         * 提交任务退回前的回调，集成该接口的时候就应该写上加载框。
         */
        void onPrevSendBackTask();

        /**
         * Called once the send-back request emits an item, whatever the Boolean it carries.
         */
        void onSendBackTaskSuccess();

        /**
         * error is a localized resource string for a timeout or an unavailable network; otherwise
         * it is the server's message.
         */
        void onSendBackTaskFailed(String error);
    }
}
