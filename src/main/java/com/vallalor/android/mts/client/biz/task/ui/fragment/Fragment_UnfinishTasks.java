package com.vallalor.android.mts.client.biz.task.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.task.presenter.UnFinishTasksPresenter;
import com.vallalor.android.mts.client.biz.task.ui.Activity_UnFinishedTask_Overview;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办任务
 */
public class Fragment_UnfinishTasks extends Fragment_TaskListBase implements UnFinishTasksPresenter.UnFinishTaskView {

    private UnFinishTasksPresenter mPresenter;

    @Override
    protected void createPresenter() {
        mPresenter = new UnFinishTasksPresenter(getActivity(), this);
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
    public void onRefreshUnFinishTaskSuccess(ArrayList<TaskInfo> taskInfos, List<String> ids, boolean isLast) {
        readTaskIds = ids;
        onLoadingSuccess(taskInfos);
    }

    @Override
    public void onRefreshUnFinishTaskFailed(String message) {
        onFailed(message);
    }

    @Override
    public void onLoadUnFinishTaskSuccess(ArrayList<TaskInfo> taskInfos, long maxTime, boolean isLast) {
        onLoadingSuccess(taskInfos);
    }

    @Override
    public void onLoadUnFinishTaskFailed(String value, long maxTime) {
        onFailed(value);
    }

    @Override
    public void onUpdateTaskReadStatusSuccess(TaskInfo taskInfo) {
        if (readTaskIds != null && !readTaskIds.contains(taskInfo.getId())) {
            readTaskIds.add(taskInfo.getId());
            mAdapter.notifyDataSetChanged();
        }
        Activity_UnFinishedTask_Overview.overview(this, taskInfo, REQUESTCODE_TASK);
    }
}
