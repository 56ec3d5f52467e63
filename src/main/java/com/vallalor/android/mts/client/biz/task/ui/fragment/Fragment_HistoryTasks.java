package com.vallalor.android.mts.client.biz.task.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.biz.task.presenter.HistoryTasksPresenter;
import com.vallalor.android.mts.client.biz.task.ui.Activity_HistoryTask_Overview;

import java.util.ArrayList;

/**
 * 已办任务
 */
public class Fragment_HistoryTasks extends Fragment_TaskListBase implements HistoryTasksPresenter.HistoryTaskView {

    private HistoryTasksPresenter mPresenter;

    @Override
    protected void createPresenter() {
        mPresenter = new HistoryTasksPresenter(getActivity(), this);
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
        Activity_HistoryTask_Overview.overview(this, task, REQUESTCODE_TASK);
    }

    @Override
    public void onLoadHistorySuccess(ArrayList<TaskInfo> taskInfos, long maxTime, boolean isLast) {
        onLoadingSuccess(taskInfos);
    }

    @Override
    public void onLoadHistoryFailed(String errorTip, long maxTime) {
        onFailed(errorTip);
    }
}
