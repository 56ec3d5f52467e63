package com.vallalor.android.mts.client.biz.collectiontask.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.collectiontask.presenter.UnFinishCollectionTasksPresenter;
import com.vallalor.android.mts.client.biz.collectiontask.ui.Activity_UnFinishedCollectionTask_Overview;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.task.ui.fragment.Fragment_TaskListBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 未处理的收运任务
 */
public class Fragment_UnfinishCollectionTasks extends Fragment_TaskListBase implements UnFinishCollectionTasksPresenter.UnFinishTaskView {

    private UnFinishCollectionTasksPresenter mPresenter;

    @Override
    protected void createPresenter() {
        mPresenter = new UnFinishCollectionTasksPresenter(getActivity(), this);
    }

    @Override
    protected void loadTasks(long maxTime) {
        if (maxTime == 0) {
            mPresenter.refreshUnFinishTask();
        } else {
            mPresenter.loadMoreUnFinishTask(maxTime);
        }
    }

    @Override
    protected long getCursor(TaskInfo lastTask) {
        return lastTask.getEditTime();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, TaskInfo task, int position) {
        mPresenter.updateTaskReadStatus(task);
    }

    @Override
    public void onRefreshUnFinishTaskSuccess(ArrayList<TaskInfo> tasks, List<String> readedTaskIds, boolean isLast) {
        readTaskIds = readedTaskIds;
        onLoadingSuccess(tasks);
    }

    @Override
    public void onRefreshUnFinishTaskFailed(String error) {
        onFailed(error);
    }

    @Override
    public void onLoadUnFinishTaskSuccess(ArrayList<TaskInfo> tasks, long maxTime, boolean isLast) {
        onLoadingSuccess(tasks);
    }

    @Override
    public void onLoadUnFinishTaskFailed(String error, long maxTime) {
        onFailed(error);
    }

    @Override
    public void onUpdateTaskReadStatusSuccess(TaskInfo taskInfo) {
        if (readTaskIds != null && !readTaskIds.contains(taskInfo.getId())) {
            readTaskIds.add(taskInfo.getId());
            mAdapter.notifyDataSetChanged();
        }
        Activity_UnFinishedCollectionTask_Overview.overview(this, taskInfo, REQUESTCODE_TASK, false);
    }
}
