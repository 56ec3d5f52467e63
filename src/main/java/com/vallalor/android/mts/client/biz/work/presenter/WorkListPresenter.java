/*
 * Loads a list of task details through WorkListDataManager and reports the outcome to an
 * OnLoadWorkList callback. getWorkList announces the start with onPreExecute when the request is
 * subscribed, passes each emitted list to getWorkListSuccess, and routes errors to a
 * ProtocolErrorResponse built from the constructor's context and the same callback.
 */
package com.vallalor.android.mts.client.biz.work.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.work.model.WorkListDataManager;
import com.vallalor.android.mts.client.biz.work.model.protocal.TaskDetail;
import com.vallalor.android.mts.client.common.mvp.model.ProtocolErrorResponse;
import com.vallalor.android.mts.client.common.mvp.view.OnMvpView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class WorkListPresenter {
    private Context mContext;
    private OnLoadWorkList mOnLoadWorkList;
    private WorkListDataManager mWorkListDataManager;

    public WorkListPresenter(Context context, OnLoadWorkList loadWorkList) {
        this.mContext = context;
        mWorkListDataManager = new WorkListDataManager(context);
        mOnLoadWorkList = loadWorkList;
    }

    /**
     * The context, limit, maxId and workId are passed unchanged to the data manager, while errors
     * use the context stored by the constructor.
     */
    public void getWorkList(Context context, int limit, String maxId, String workId) {
        mWorkListDataManager.getWorkList(context, limit, maxId, workId).subscribeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // A null callback means start and success events are silently dropped.
                if (mOnLoadWorkList != null)
                    mOnLoadWorkList.onPreExecute();
            }
        }).subscribe(new Action1<ArrayList<TaskDetail>>() {
            @Override
            public void call(ArrayList<TaskDetail> taskDetails) {
                if (mOnLoadWorkList != null)
                    mOnLoadWorkList.getWorkListSuccess(taskDetails);
            }
        }, new ProtocolErrorResponse(mContext, mOnLoadWorkList));
    }

    /**
     * onPreExecute is not declared here, so it comes from OnMvpView.
     */
    public interface OnLoadWorkList extends OnMvpView {
        void getWorkListSuccess(ArrayList<TaskDetail> data);
    }
}
