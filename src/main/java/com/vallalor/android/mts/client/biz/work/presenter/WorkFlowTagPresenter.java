package com.vallalor.android.mts.client.biz.work.presenter;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.base.ProtocalExpireException;
import com.vallalor.android.mts.client.biz.protocal.base.ServerErrorException;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTagDataManager;
import com.vallalor.protocol.rx.RXHttpException;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 工作流状态的业务层
 */
public class WorkFlowTagPresenter {
    Context context;
    WorkFlowTagDataManager workFlowTagDataManager = null;
    IWorkFlowTagPresenter iWorkFlowPresenter;
    private ArrayMap<String, WorkFlowTag> map_tags;

    public WorkFlowTagPresenter(Context context, IWorkFlowTagPresenter iWorkFlowPresenter) {
        this.context = context;
        workFlowTagDataManager = new WorkFlowTagDataManager(context);
        this.iWorkFlowPresenter = iWorkFlowPresenter;
    }

    /**
     * 更新相应工程任务状态
     */
    public void updateWorkFlowTags() {
        // The listener may be null, so every callback is guarded. The pre-update callback fires
        // when the request is subscribed.
        workFlowTagDataManager.getWorkFlowTagsFromServer().subscribeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // do something before your operation launch
                if (iWorkFlowPresenter != null)
                    iWorkFlowPresenter.onPrevUpdateWorkFlowTags();
            }
        }).subscribe(new Subscriber<ArrayList<WorkFlowTag>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // if get some exception, we will invoke this callback
                ArrayList<WorkFlowTag> data = workFlowTagDataManager.getWorkFlowTagsFromLocal();
                if (e instanceof RXHttpException) {
                    // server throw some error message
                    RXHttpException error = (RXHttpException) e;
                    if (iWorkFlowPresenter != null)
                        iWorkFlowPresenter.onUpdateWorkFlowTagsFailed(error.getMessage(), data);
                } else if (e instanceof ServerErrorException) {
                    // server return some error
                    ServerErrorException error = (ServerErrorException) e;
                    if (iWorkFlowPresenter != null)
                        iWorkFlowPresenter.onUpdateWorkFlowTagsFailed(error.getMessage(), data);
                } else if (e instanceof ProtocalExpireException) {
                    // server status code expire exception
                    if (iWorkFlowPresenter != null)
                        iWorkFlowPresenter.onUpdateWorkFlowTagsProtocalExprire();
                } else {
                    // the other error that you can't catch, you must advice user to do some operation
                    if (iWorkFlowPresenter != null)
                        iWorkFlowPresenter.onUpdateWorkFlowTagsFailed(context.getResources().getString(R.string.tips_uncatch_server_exception), data);
                }
            }

            @Override
            public void onNext(ArrayList<WorkFlowTag> workTypeStatuses) {
                workFlowTagDataManager.SaveWorkFlowTagsToLocal(workTypeStatuses);
                // Clear the cache only after the save, so the next id lookup rebuilds the map from
                // the list just stored instead of the old one.
                map_tags = null;// 清空
                if (iWorkFlowPresenter != null)
                    iWorkFlowPresenter.onUpdateWorkFlowTagsSuccess(workTypeStatuses);
            }

        });
    }

    /**
     * 对内使用
     */
    private ArrayMap<String, WorkFlowTag> getAllMapedWorkFlowTagsFromLocal() {
        // Lazily built map from id to tag, reused until a successful update clears it. If two tags
        // share an id, the later one wins.
        if (map_tags == null) {
            map_tags = new ArrayMap<>();
            ArrayList<WorkFlowTag> tagsFromLocal = getWorkFlowTagsFromLocal();
            for (WorkFlowTag tag : tagsFromLocal) {
                map_tags.put(tag.getId(), tag);
            }
        }
        return map_tags;
    }

    /**
     * 对外使用
     */
    public ArrayList<WorkFlowTag> getAvaliableWorkFlowTagsByIdsFromLocal(ArrayList<String> ids) {
        ArrayList<WorkFlowTag> result = new ArrayList<>();
        if (ids == null || ids.size() == 0) {
            return result;
        }
        // Result follows the order of ids. Ids with no local tag are skipped, and repeated ids
        // give repeated entries. Status is not checked here.
        ArrayMap<String, WorkFlowTag> tagMap = getAllMapedWorkFlowTagsFromLocal();
        for (String id : ids) {
            if (tagMap.containsKey(id)) {
                result.add(tagMap.get(id));
            }
        }

        return result;
    }

    /**
     * 对外使用
     */
    public ArrayList<WorkFlowTag> getAvaliableWorkFlowTagsFromLocal() {
        // Reads local storage on every call rather than the cached map.
        ArrayList<WorkFlowTag> allTags = getWorkFlowTagsFromLocal();
        ArrayList<WorkFlowTag> result = new ArrayList<>();
        for (WorkFlowTag tag : allTags) {
            // Only tags with status 1 are kept.
            if (tag.getStatus() == 1)
                result.add(tag);
        }
        return result;
    }

    /**
     * 对外使用
     */
    public ArrayList<WorkFlowTag> getWorkFlowTagsFromLocal() {
        return workFlowTagDataManager.getWorkFlowTagsFromLocal();
    }

    public interface IWorkFlowTagPresenter {

        // when you want to get WorkFlowTags statuses, this callback will be invoked once
        void onPrevUpdateWorkFlowTags();

        // when you get WorkFlowTags statuses successfully, this callback will be invoked once
        void onUpdateWorkFlowTagsSuccess(ArrayList<WorkFlowTag> datas);

        // when you get WorkFlowTags statuses failed, this callback will be invoked once
        void onUpdateWorkFlowTagsFailed(String errorDesc, ArrayList<WorkFlowTag> data);

        // when you get WorkFlowTags statuses that need to relogin because of protical expirement, this callback will be invoked once
        void onUpdateWorkFlowTagsProtocalExprire();

    }


}
