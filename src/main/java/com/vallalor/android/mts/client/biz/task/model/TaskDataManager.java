/*
 * Supplies task data to callers as RxJava Observables; no request or database call runs until
 * something subscribes. Server methods fill the ${mdn} placeholder of a URL with a value from C
 * and send the request through RXHttp with a 20 * 1000L argument. They parse the body into a
 * BaseResponse and pass it through responseParser. Local methods wrap taskResultImp calls in
 * Observable.create. Some forward SqliteException through onError, while others only print it and
 * emit anyway. Only the two feed queries subscribe on the io scheduler, and only the read-status
 * updates on the computation scheduler.
 */
package com.vallalor.android.mts.client.biz.task.model;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.vallalor.android.mts.client.biz.Interface.TaskResultInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.TaskResultImp;
import com.vallalor.android.mts.client.biz.collectiontask.model.GetCollectionTaskInfos;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.biz.protocal.template.GetTaskInfos;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TaskDataManager extends BaseDataManager {

    /**
     * Local store behind every database method here, created once per manager from the
     * constructor's context.
     */
    TaskResultInterface taskResultImp;

    public TaskDataManager(Context context) {
        super(context);
        taskResultImp = new TaskResultImp(context);
    }

    public int getCountOfUnFinishedTaskFromLocal() {
        return C.GetInstance().getUnfinishTaskNumber(context);
    }

    /**
     * Requests one page of the task feed, sending all four arguments as string query parameters
     * (limit 20 goes out as "20"). Unlike the other calls, its path is written here rather than
     * taken from a template on G.
     */
    public Observable<GetTaskInfos> getTaskInfosFromServer(int limit,long maxTime,long minTime,int completeFlag) {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("minTime", String.valueOf(minTime));
        params.put("maxTime", String.valueOf(maxTime));
        params.put("completeFlag",String.valueOf(completeFlag));
        String url = (G.SERVER + "/mts-ci/v344/task/feed/${mdn}").replace(
                "${mdn}",
                C.GetInstance().getPhoneNumber(context));

        return RXHttp.SimpleGET(context, 20 * 1000L, url, params, null)
                .map(new JsonMapper<BaseResponse<GetTaskInfos>>() {
                    @Override
                    public BaseResponse<GetTaskInfos> convert(String str) {
                        return G.fromJson(str,
                                new TypeToken<BaseResponse<GetTaskInfos>>() {
                                });
                    }
                }).map(BaseResponse.<GetTaskInfos>responseParser())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Uses the same parameters and parsing as getTaskInfosFromServer, but for collection tasks,
     * with the URL template from G.INSTANCE_HTTP_URL_COLLECTION_TASKINFOS.
     */
    public Observable<GetCollectionTaskInfos> getCollectionTaskInfosFromServer(int limit,long maxTime,long minTime,int completeFlag) {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("limit", String.valueOf(limit));
        params.put("minTime", String.valueOf(minTime));
        params.put("maxTime", String.valueOf(maxTime));
        params.put("completeFlag",String.valueOf(completeFlag));
        String url = G.INSTANCE_HTTP_URL_COLLECTION_TASKINFOS.replace(
                "${mdn}",
                C.GetInstance().getPhoneNumber(context));

        return RXHttp.SimpleGET(context, 20 * 1000L, url, params, null)
                .map(new JsonMapper<BaseResponse<GetCollectionTaskInfos>>() {
                    @Override
                    public BaseResponse<GetCollectionTaskInfos> convert(String str) {
                        return G.fromJson(str,
                                new TypeToken<BaseResponse<GetCollectionTaskInfos>>() {
                                });
                    }
                }).map(BaseResponse.<GetCollectionTaskInfos>responseParser())
                .subscribeOn(Schedulers.io());
    }

    /**
     * If the query throws SqliteException, the trace is printed and a null list is emitted before
     * completion, so subscribers must accept null.
     */
    public Observable<List<String>> getReadedTaskIds() {
        return Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                List<String> list = null;
                try {
                    list = taskResultImp.getReadedTaskIds();
                } catch (SqliteException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Sends taskId and reason as a PUT body built from SendBackRequest. The returned String
     * payload is dropped and mapped to true, so this Observable never emits false; a failure that
     * reaches the chain ends it through onError. It uses the context parameter rather than the
     * field.
     */
    public Observable<Boolean> sendBackTask(Context context, String taskId, String reason) {
        SendBackRequest request = new SendBackRequest(taskId, reason);
        String url = G.INSTANCE_HTTP_URL_TASK_SENDBACK.replace(
                "${mdn}",
                C.GetInstance().getPhoneNumber(context));
        return RXHttp.JSONPUT(context, 20 * 1000L,
                url,
                G.toJson(request),
                null)
                .map(new JsonMapper<BaseResponse<String>>() {
                    @Override
                    public BaseResponse<String> convert(String str) {
                        return G.fromJson(str, new TypeToken<BaseResponse<String>>() {
                        });
                    }
                })
                .map(BaseResponse.<String>responseParser())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Fills both the ${mdn} and ${taskId} placeholders and sends no query parameters. No
     * subscribeOn is applied here, so the scheduler is left to the subscriber.
     */
    public Observable<TaskResult> getTaskResultFromServerById(Context context, final String taskId) {

        String url = G.INSTANCE_HTTP_URL_TASKRESULT.replace(
                "${mdn}", C.GetInstance().getPhoneNumber(context))
                .replace("${taskId}", taskId);
        return RXHttp.SimpleGET(context, 20 * 1000L, url, null, null)
                .map(new JsonMapper<BaseResponse<TaskResult>>() {
                    @Override
                    public BaseResponse<TaskResult> convert(String str) {
                        return G.fromJson(str,
                                new TypeToken<BaseResponse<TaskResult>>() {
                                });
                    }
                }).map(BaseResponse.<TaskResult>responseParser());

    }

    /**
     * Unlike getReadedTaskIds, a SqliteException here is forwarded to onError, so subscribers see
     * the failure instead of a value.
     */
    public Observable<TaskResult> getTaskResultFromLocalById(final String taskId) {
        return Observable.create(new Observable.OnSubscribe<TaskResult>() {
            @Override
            public void call(Subscriber<? super TaskResult> subscriber) {
                try {
                    TaskResult result = taskResultImp.getTaskResultById(taskId);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    e.printStackTrace();
                    subscriber.onError(e);

                }
            }
        });
    }

    /**
     * After saveOrUpdateTaskResult returns, it emits the same TaskResult instance it was given; a
     * SqliteException goes to onError and nothing is emitted.
     */
    public Observable<TaskResult> saveTaskResultToLocal(final TaskResult taskResult) {
        return Observable.create(new Observable.OnSubscribe<TaskResult>() {
            @Override
            public void call(Subscriber<? super TaskResult> subscriber) {
                try {
                    taskResultImp.saveOrUpdateTaskResult(taskResult);
                    subscriber.onNext(taskResult);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    e.printStackTrace();
                    subscriber.onError(e);

                }
            }
        });
    }

    /**
     * 提交任务
     */
    public Observable<Boolean> submitTaskResult(TaskResult taskResult) {
        // The whole TaskResult becomes the POST body; as in sendBackTask, a successful response is
        // mapped to true.
        String json_taskresult = G.toJson(taskResult);
        String url = G.INSTANCE_HTTP_URL_TASKUPLOAD.replace(
                "${mdn}", C.GetInstance().getPhoneNumber(context));
        return RXHttp.JSONPOST(context, 20 * 1000L, url, json_taskresult, null)
                .map(new JsonMapper<BaseResponse<String>>() {
                    @Override
                    public BaseResponse<String> convert(String str) {
                        return G.fromJson(str,
                                new TypeToken<BaseResponse<String>>() {
                                });
                    }
                }).map(BaseResponse.<String>responseParser())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                });
    }

    /**
     * Emits true even when deleteTaskResultById throws SqliteException; the exception is only
     * printed, so callers cannot tell a failed delete from a successful one.
     */
    public Observable<Boolean> deleteTaskResultFromLocal(final String taskId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    taskResultImp.deleteTaskResultById(taskId);
                } catch (SqliteException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(true);
                subscriber.onCompleted();

            }
        });
    }

    /**
     * Marks a task as read by making sure a row with this id exists. An existing row is left
     * untouched, so any saved result is kept. Errors are only printed, and true is emitted either
     * way.
     */
    public Observable<Boolean> updateTaskReadStatus(final String taskId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // 若不存在则在数据库中插入一条
                    if (!taskResultImp.isExist(taskId)) {
                        TaskResult taskResult = new TaskResult();
                        taskResult.setId(taskId);
                        taskResultImp.saveOrUpdateTaskResult(taskResult);
                    }

                } catch (SqliteException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Has the same body as updateTaskReadStatus; collection task ids go into the same
     * taskResultImp store through isExist and saveOrUpdateTaskResult.
     */
    public Observable<Boolean> updateCollectionTaskReadStatus(final String taskId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // 若不存在则在数据库中插入一条
                    if (!taskResultImp.isExist(taskId)) {
                        TaskResult taskResult = new TaskResult();
                        taskResult.setId(taskId);
                        taskResultImp.saveOrUpdateTaskResult(taskResult);
                    }

                } catch (SqliteException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Body of the send-back request, handed to G.toJson in sendBackTask with its two fields taskId
     * and reason.
     */
    private class SendBackRequest {

        SendBackRequest(String taskId, String reason) {
            this.taskId = taskId;
            this.reason = reason;
        }

        String taskId;
        String reason;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

    }
}
