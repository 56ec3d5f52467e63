package com.vallalor.android.mts.client.biz.collectiontask.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.collectiontask.presenter.HistoryCollectionTasksPresenter;
import com.vallalor.android.mts.client.biz.collectiontask.ui.Activity_UnFinishedCollectionTask_Overview;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.task.ui.fragment.Fragment_TaskListBase;

import java.util.ArrayList;

/**
 * 已完成的收运任务
 */
public class Fragment_HistoryCollectionTasks extends Fragment_TaskListBase implements HistoryCollectionTasksPresenter.HistoryTaskView {

    private HistoryCollectionTasksPresenter mPresenter;

    @Override
    protected void createPresenter() {
        mPresenter = new HistoryCollectionTasksPresenter(getActivity(), this);
    }

    @Override
    protected void loadTasks(long maxTime) {
        mPresenter.loadMoreHistoryTask(maxTime);
    }

    @Override
    protected long getCursor(TaskInfo lastTask) {
        return lastTask.getRendTime();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, TaskInfo task, int position) {
        Activity_UnFinishedCollectionTask_Overview.overview(this, task, REQUESTCODE_TASK, true);
    }

    @Override
    public void onLoadHistorySuccess(ArrayList<TaskInfo> taskInfos, long maxTime, boolean isLast) {
        onLoadingSuccess(taskInfos);
    }

    @Override
    public void onLoadHistoryFailed(String error, long maxTime) {
        onFailed(error);
    }
}
