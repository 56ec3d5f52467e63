/*
 * Loads, caches and uploads work results. Server calls go through RXHttp, parse the JSON text with
 * Gson into a BaseResponse, unwrap it with responseParser, and then map it to a WorkResult or a
 * list of them. Single results fetched from the server are written into the pending store with
 * status 1 as a side effect of each emission, including those converted from event or litter
 * records. Local reads, writes and deletes are wrapped in Observable.create, so the database work
 * runs only when a subscriber subscribes, and it runs again on each subscription. An upload can
 * also append the returned Record to a JSON list kept under a preference key.
 */
package com.vallalor.android.mts.client.biz.work.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.WorkResultFinishInterface;
import com.vallalor.android.mts.client.biz.Interface.WorkResultInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.WorkResultFinishImp;
import com.vallalor.android.mts.client.biz.Interface.imp.WorkResultImp;
import com.vallalor.android.mts.client.biz.line.model.bean.Record;
import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.biz.protocal.base.JsonMapper;
import com.vallalor.android.mts.client.biz.protocal.entity.work.EventResult;
import com.vallalor.android.mts.client.biz.protocal.entity.work.LitterResultWrapper;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.protocal.template.GetWorkResults;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.protocol.rx.RXHttp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class WorkDataManager extends BaseDataManager {
    /**
     * Store for results that are not yet finished; all saves, the delete and the first lookup by
     * ID go through it.
     */
    WorkResultInterface workResultImp;
    /**
     * Store for finished results; used only as the fallback lookup in getWorkResultByIdFromLocal.
     */
    WorkResultFinishInterface workResultFinishImp;

    public WorkDataManager(Context context) {
        super(context);
        workResultImp=new WorkResultImp(context);
        workResultFinishImp=new WorkResultFinishImp(context);
    }
    /**
     * Posts limit, minTime and maxTime as string values in a JSON body, serialized with G.toJson,
     * to the work results URL after ${mdn} is replaced with the value of getPhoneNumber, and emits
     * the list taken from the parsed response.
     */
    public Observable<ArrayList<WorkResult>> getWorksFromServer(Context context, int limit, long maxTime, long minTime) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("limit", String.valueOf(limit));
        maps.put("minTime", String.valueOf(minTime));
        maps.put("maxTime", String.valueOf(maxTime));
        String params = G.toJson(maps);
        return RXHttp.JSONPOST(context, 20000L, G.INSTANCE_HTTP_URL_WORKRESULTS.replace("${mdn}", C.GetInstance().getPhoneNumber(context)), params, null)
                .map(new JsonMapper<BaseResponse<GetWorkResults>>() {
                    @Override
                    public BaseResponse<GetWorkResults> convert(String json) {
                        // The anonymous TypeToken subclass keeps the full generic type, so Gson
                        // builds a GetWorkResults inside the BaseResponse instead of plain maps.
                        Type type = new TypeToken<BaseResponse<GetWorkResults>>() {}.getType();
                        Gson gson = new Gson();
                        return gson.fromJson(json, type);
                    }
                })
                .map(BaseResponse.<GetWorkResults>responseParser())
                .map(new Func1<GetWorkResults, ArrayList<WorkResult>>() {
                    @Override
                    public ArrayList<WorkResult> call(GetWorkResults getWorkResults) {
                        // A null works list in the response is passed on to subscribers as null.
                        return getWorkResults.getWorks();
                    }
                });
    }

    public Observable<ArrayList<WorkResult>> getUnFinishedWorksFromLocal(){
        return Observable.create(new Observable.OnSubscribe<ArrayList<WorkResult>>() {
            @Override
            public void call(Subscriber<? super ArrayList<WorkResult>> subscriber) {
                // The query runs on the subscribing thread; a SqliteException ends the stream with
                // onError instead of a value.
                try {
                    ArrayList<WorkResult> workResults=workResultImp.getUnFinishWorkResults();
                    subscriber.onNext(workResults);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }

            }
        });
    }

    /**
     * 从本地仓库中获取指定 ID 的工单详情
     */
    public Observable<WorkResult> getWorkResultByIdFromLocal(final String workId) {
        return Observable.create(new Observable.OnSubscribe<WorkResult>() {
            @Override
            public void call(Subscriber<? super WorkResult> subscriber) {
                // Stays null when workId is empty or neither store has the ID; the stream then
                // emits a single null rather than an error, so subscribers must check for null.
                WorkResult workResult = null;

                if (!TextUtils.isEmpty(workId)) {
                    // If the pending lookup throws, the finished store is never tried, because the
                    // catch skips the rest of the block.
                    try {
                        //先从待处理的表格中找 如果有则 显示
                        workResult = workResultImp.getWorkResultById(workId);

                        if (workResult == null) {
                            //工单可能已经审核过啦
                            workResult = workResultFinishImp.getWorkResultById(workId);
                        }
                    } catch (SqliteException e) {
                        e.printStackTrace();
                    }
                }

                subscriber.onNext(workResult);//每一步出异常的时候直接发送空
                subscriber.onCompleted();
            }
        });
    }
    /**
     * Writes result with the given status through saveOrUpdateWorkResult and then emits the same
     * object. The return after onError stops onNext and onCompleted from following an error.
     */
    public Observable<WorkResult> saveWorkResultToLocal(final WorkResult result, final int status){
        return Observable.create(new Observable.OnSubscribe<WorkResult>() {
            @Override
            public void call(Subscriber<? super WorkResult> subscriber) {
                try {
                    workResultImp.saveOrUpdateWorkResult(result,status);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 从远程获取指定 ID 的工单
     */
    public Observable<WorkResult> getWorkResultByIdFromServer(Context context, String workId) {
        // Fetches one result after replacing ${mdn} and ${workId} in the URL, then stores it in
        // the pending store with status 1. A failed save is only logged, so subscribers still
        // receive the result.
        return RXHttp.SimpleGET(context, 20000L,
                G.INSTANCE_HTTP_URL_WORKRESULT.replace("${mdn}", C.GetInstance().getPhoneNumber(context))
                    .replace("${workId}", workId), null, null)
                .map(new JsonMapper<BaseResponse<WorkResult>>() {
                    @Override
                    public BaseResponse<WorkResult> convert(String json) {
                        Gson gson = new Gson();
                        return gson.fromJson(json, new TypeToken<BaseResponse<WorkResult>>() {}.getType());
                    }
                })
                .map(BaseResponse.<WorkResult>responseParser())
                .doOnNext(new Action1<WorkResult>() {
                              @Override
                              public void call(WorkResult workResult) {
                                  try {
                                      workResultImp.saveOrUpdateWorkResult(workResult, 1);
                                  } catch (SqliteException e) {
                                      e.printStackTrace();
                                  }
                              }
                          }
                );
    }


    /**
     * Same flow as getWorkResultByIdFromServer, except that the URL takes ${eventId} and the
     * parsed EventResult is turned into a WorkResult through its constructor before the save with
     * status 1.
     */
    public Observable<WorkResult> getWorkResultByIdConvertThreeSuperviseFromServer(Context context, String eventId) {
        return RXHttp.SimpleGET(context, 20000L,
                G.INSTANCE_HTTP_URL_THREESUPERVISE_EVENTRESULT.replace("${mdn}", C.GetInstance().getPhoneNumber(context))
                        .replace("${eventId}",eventId), null, null)
                .map(new JsonMapper<BaseResponse<EventResult>>() {
                    @Override
                    public BaseResponse<EventResult> convert(String json) {
                        Gson gson = new Gson();
                        return gson.fromJson(json, new TypeToken<BaseResponse<EventResult>>() {}.getType());
                    }
                })
                .map(BaseResponse.<EventResult>responseParser())
                .map(new Func1<EventResult, WorkResult>() {
                    @Override
                    public WorkResult call(EventResult workEvent) {
                        return new WorkResult(workEvent);
                    }
                })
                .doOnNext(new Action1<WorkResult>() {
                              @Override
                              public void call(WorkResult workResult) {
                                  try {
                                      workResultImp.saveOrUpdateWorkResult(workResult, 1);
                                  } catch (SqliteException e) {
                                      e.printStackTrace();
                                  }
                              }
                          }
                );
    }

    /**
     * 从远程获取指定 ID 的工单
     */
    public Observable<WorkResult> getWorkResultByIdConvertLitterFromServer(Context context, String eventId) {
        // Like the event variant, but the URL placeholder is ${litterEventId} and the WorkResult
        // is built from the event held inside the LitterResultWrapper.
        return RXHttp.SimpleGET(context, 20000L,
                G.INSTANCE_HTTP_URL_LITTER_EVENTRESULT.replace("${mdn}", C.GetInstance().getPhoneNumber(context))
                        .replace("${litterEventId}",eventId), null, null)
                .map(new JsonMapper<BaseResponse<LitterResultWrapper>>() {
                    @Override
                    public BaseResponse<LitterResultWrapper> convert(String json) {
                        Gson gson = new Gson();
                        return gson.fromJson(json, new TypeToken<BaseResponse<LitterResultWrapper>>() {}.getType());
                    }
                })
                .map(BaseResponse.<LitterResultWrapper>responseParser())
                .map(new Func1<LitterResultWrapper, WorkResult>() {
                    @Override
                    public WorkResult call(LitterResultWrapper litterEvent) {
                        return new WorkResult(litterEvent.getLitterEvent());
                    }
                })
                .doOnNext(new Action1<WorkResult>() {
                              @Override
                              public void call(WorkResult workResult) {
                                  try {
                                      workResultImp.saveOrUpdateWorkResult(workResult, 1);
                                  } catch (SqliteException e) {
                                      e.printStackTrace();
                                  }
                              }
                          }
                );
    }

    /**
     * 上传工单
     * isNeedSaveWork 上传成功后是否保存到本地巡检记录
     */
    public Observable<Boolean> uploadWorkResult(Context context,WorkResult workResult, final boolean isNeedSaveWork){
        // Builds the remind text from the mentioned admins and sets it on the caller's workResult
        // before serialization, so it is part of the posted JSON. For admins named A and B it
        // becomes "@A @B " with a trailing space; an empty list sets an empty string, and a null
        // list leaves remind as it was.
        StringBuilder atNames=new StringBuilder();
        if (workResult.getAtAdmins()!=null)
        {
            for (int i = 0; i < workResult.getAtAdmins().size(); i++) {
                atNames.append("@").append(workResult.getAtAdmins().get(i).getName()).append(" ");
            }
            workResult.setRemind(atNames.toString());
        }
        String params=G.toJson(workResult);
        return RXHttp.JSONPOST(context, 20000L, G.INSTANCE_HTTP_URL_WORKUPLOAD
                .replace("${mdn}", C.GetInstance().getPhoneNumber(context)), params, null)
                .map(new JsonMapper<BaseResponse<Record>>() {
                    @Override
                    public BaseResponse<Record> convert(String json) {
                        Gson gson = new Gson();
                        return gson.fromJson(json, new TypeToken<BaseResponse<Record>>() {}.getType());
                    }
                })
                .map(BaseResponse.<Record>responseParser())
                .doOnNext(new Action1<Record>() {
                    @Override
                    public void call(Record record) {
                        if (isNeedSaveWork){
                            // Runs inside the stream on the thread that delivers the response,
                            // before true reaches subscribers.
                            saveInspectionWork(record);
                        }
                    }
                })
                .map(new Func1<Record, Boolean>() {
                        @Override
                        public Boolean call(Record record) {
                            return true;
                        }
                     }
                );
    }

    /**
     * Reads the JSON list stored under preference_inspection_work, appends records and writes the
     * whole list back, so entries build up across uploads. An empty stored value starts a new
     * list.
     */
    private void saveInspectionWork(Record records){
        String checkWorks=getPreference("preference_inspection_work","");
        ArrayList<Record> works;
        if (!TextUtils.isEmpty(checkWorks)){
            works= G.fromJson(checkWorks,new TypeToken<ArrayList<Record>>(){});
        }else {
            works=new ArrayList<>();
        }
        works.add(records);
        setPreference("preference_inspection_work",toJson(works));
    }
    /**
     * 从仓库中删去指定 ID 的工单详情
     *
     **/
    public Observable<Boolean> deleteWorkFromLocal(final Context context, final String workId) {
        // Emits true even when workId is empty, in which case the delete is skipped, and even
        // after a logged SqliteException, so callers cannot tell whether anything was removed.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    if (!TextUtils.isEmpty(workId))
                        workResultImp.deleteWorkResultById(workId);
                } catch (SqliteException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        });
    }
}
