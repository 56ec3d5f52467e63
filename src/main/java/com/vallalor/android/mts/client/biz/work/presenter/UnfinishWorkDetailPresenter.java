/*
 * Loads, saves and uploads a single unfinished work result through WorkDataManager and reports
 * outcomes to an UnfinishWorkDetailView. Every call runs on the io scheduler and delivers on the
 * Android main thread, and each view callback is skipped when the view is null. Manual and
 * automatic saves use the same local save call. Only the manual save informs the view, while the
 * automatic one writes to Logger and TaskWorkLog. Uploading chains a local delete after a
 * successful upload and turns protocol errors into resource strings or the server's own message.
 */
package com.vallalor.android.mts.client.biz.work.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocolErrorAction;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.work.model.WorkDataManager;
import com.vallalor.logs.Logger;
import com.vallalor.utils.logs.TaskWorkLog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UnfinishWorkDetailPresenter {
    WorkDataManager workDataManager;
    UnfinishWorkDetailView unfinishWorkDetailView;

    public UnfinishWorkDetailPresenter(Context context, UnfinishWorkDetailView unfinishWorkDetailView) {
        workDataManager = new WorkDataManager(context);
        this.unfinishWorkDetailView = unfinishWorkDetailView;
    }

    /**
     * A null result means nothing is stored for workId and leads to
     * loadWorkResultFormLocalFindNothing. An error is only logged, so the view gets no callback in
     * that case.
     */
    public  void  loadWorkResultFormLocal(String workId){
        workDataManager.getWorkResultByIdFromLocal(workId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WorkResult>() {
                    @Override
                    public void call(WorkResult workResult) {
                        if(null !=  workResult){
                            if (null != unfinishWorkDetailView){
                                unfinishWorkDetailView.loadWorkResultFormLocalSuccess(workResult);
                            }

                        }else{
                            if (null != unfinishWorkDetailView){
                                unfinishWorkDetailView.loadWorkResultFormLocalFindNothing();
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("load work result from local failed: " + throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * Saves with a second argument of 0, the same call as autoSaveWorkToLocal. The emitted result
     * is not passed on; the view only learns success or failure.
     */
    public void  saveWorkToLocal(WorkResult workResult){
        workDataManager.saveWorkResultToLocal(workResult,0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WorkResult>() {
                    @Override
                    public void call(WorkResult workResult) {
                        if (null != unfinishWorkDetailView){
                            unfinishWorkDetailView.saveWorkToLocalSuccess();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (null != unfinishWorkDetailView){
                            unfinishWorkDetailView.saveWorkToLocalFailed();
                        }
                    }
                });


    }

    /**
     * Same save as saveWorkToLocal but silent toward the view. Success and failure go only to
     * Logger and TaskWorkLog, so it can run without any UI change.
     */
    public void autoSaveWorkToLocal(WorkResult workResult){
        workDataManager.saveWorkResultToLocal(workResult,0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WorkResult>() {
                    @Override
                    public void call(WorkResult workResult) {
                        Logger.d("工作上报模板中的图片自动保存成功");
                        TaskWorkLog.log().write("工作上报模板中的图片自动保存成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("自动保存失败"+throwable.getLocalizedMessage());
                        TaskWorkLog.log().write("工作上报模板中的图片自动保存失败"+throwable.getLocalizedMessage());
                    }
                });

    }
    /**
     * Uploads the work and writes its name and id to the task log for each upload result.
     * concatWith then subscribes to the local delete only after the upload completes, so an upload
     * error ends the chain and the delete never runs. onUploadWorkSuccess is called once per
     * Boolean emitted by either the upload or the delete.
     */
    public void  uploadWork(final Context context, final WorkResult workResult, boolean isNeedSaveWork){
        workDataManager.uploadWorkResult(context,workResult,isNeedSaveWork).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                TaskWorkLog.log().write("提交工作上报成功：工作上报名称：(" + workResult.getName() + ")   工作上报ID：(" + workResult.getId() + ")");
            }
        }).concatWith(workDataManager.deleteWorkFromLocal(context,workResult.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (null != unfinishWorkDetailView){
                            unfinishWorkDetailView.onPrevUploadWork();
                        }

                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (null != unfinishWorkDetailView) {
                            unfinishWorkDetailView.onUploadWorkSuccess();
                        }
                    }
                }, new ProtocolErrorAction() {
                    @Override
                    protected void onProtocalExpired() {

                    }

                    // Timeout and no-network errors become localized strings read from the context
                    // passed to uploadWork.
                    @Override
                    protected void onTimeout() {
                        if (null != unfinishWorkDetailView){
                            unfinishWorkDetailView.onUploadWorkFailed(context.getResources().getString(R.string.tips_timeout_network));
                        }
                    }

                    @Override
                    protected void onUnavaliableNetwork() {
                        if (null != unfinishWorkDetailView){
                            unfinishWorkDetailView.onUploadWorkFailed(context.getResources().getString(R.string.tips_unavaliable_network));
                        }

                    }

                    // If the server message contains a fixed phrase, the view receives only that
                    // phrase instead of the full text. Null or empty messages skip the check and
                    // are passed through unchanged.
                    @Override
                    protected void onServerException(String message) {
                        if (null != unfinishWorkDetailView){
                            if(!TextUtils.isEmpty(message)&& message.contains("报案号不正确")){
                                unfinishWorkDetailView.onUploadWorkFailed("报案号不正确");
                            }else {
                                unfinishWorkDetailView.onUploadWorkFailed(message);
                            }

                        }

                    }
                });
    }


    /**
     * Callbacks for every method except autoSaveWorkToLocal. All arrive on the main thread except
     * onPrevUploadWork, which runs on the calling thread.
     */
    public interface UnfinishWorkDetailView {
        void loadWorkResultFormLocalFindNothing();

        void loadWorkResultFormLocalSuccess(WorkResult workResult);

        void onUploadWorkSuccess();

        void onUploadWorkFailed(String msg);

        void saveWorkToLocalSuccess();

        void saveWorkToLocalFailed();

        void onPrevUploadWork();
    }



}
