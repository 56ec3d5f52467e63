/*
 * Reads the unfinished work results kept in local storage and hands them to a LocalWorkView,
 * either as a plain load or after deleting one entry. Both paths share the same outcome handling.
 * The list goes to loadLocalWorksSuccess, and any error becomes a database-error string from
 * resources, passed to loadLocalWorksFailed. The view lives in a field and is null-checked before
 * every callback, so a null view turns each callback into a no-op.
 */
package com.vallalor.android.mts.client.biz.work.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.work.model.WorkDataManager;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.util.AppLog;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LocalWorksPresenter extends BaseDataManager {
    WorkDataManager workDataManager;

    public LocalWorksPresenter(Context context, LocalWorkView localWorkView) {
        super(context);
        workDataManager = new WorkDataManager(context);
        this.localWorkView = localWorkView;
    }

    LocalWorkView localWorkView;

    /**
     * No scheduler is set in this chain, so the callbacks run on whatever thread
     * getUnFinishedWorksFromLocal emits on.
     */
    public void loadLocalWorks() {
        workDataManager.getUnFinishedWorksFromLocal()
                .subscribe(new Action1<ArrayList<WorkResult>>() {
                    @Override
                    public void call(ArrayList<WorkResult> workResults) {
                        if(localWorkView != null) {
                            localWorkView.loadLocalWorksSuccess(workResults);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(localWorkView != null) {
                            localWorkView.loadLocalWorksFailed(getResources().getString(R.string.tips_database_error));
                        }
                    }
                });
    }
    /**
     * Deletes the entry with the given id and logs workResult through AppLog for each delete
     * result. It then reloads the unfinished list. flatMap starts the reload for every emitted
     * Boolean whatever its value, and an error in either the delete or the reload reaches the same
     * failure callback.
     */
    public void deleteLocalWorkAndRefreshById(String id,final WorkResult workResult) {
        workDataManager.deleteWorkFromLocal(context,id)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        AppLog.logWorkReport(workResult);
                    }
                }).flatMap(new Func1<Boolean, Observable<ArrayList<WorkResult>>>() {
            @Override
            public Observable<ArrayList<WorkResult>> call(Boolean aBoolean) {
                return  workDataManager.getUnFinishedWorksFromLocal();
            }
        }).subscribe(new Action1<ArrayList<WorkResult>>() {
            @Override
            public void call(ArrayList<WorkResult> workResults) {
                if(localWorkView != null) {
                    localWorkView.loadLocalWorksSuccess(workResults);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(localWorkView != null) {
                    localWorkView.loadLocalWorksFailed(getResources().getString(R.string.tips_database_error));
                }
            }
        });
    }

    /**
     * Receiver shared by both methods, so either load path may trigger either callback.
     */
    public interface LocalWorkView {
        void loadLocalWorksSuccess(ArrayList<WorkResult> works);
        void loadLocalWorksFailed(String message);
    }

}
