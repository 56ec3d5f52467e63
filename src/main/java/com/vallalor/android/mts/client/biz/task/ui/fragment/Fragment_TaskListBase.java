package com.vallalor.android.mts.client.biz.task.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskInfo;
import com.vallalor.android.mts.client.common.fragment.LazyRecyclerViewFragment;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.recyclerview.recycleradapter.CommonAdapter;
import com.vallalor.views.recyclerview.recycleradapter.base.ViewHolder;

import java.util.List;

/**
 * A tab of task lists (tasks and collection tasks): pages of TaskInfo, newest first, paged by the
 * last task's time; a screen that reports a change makes the list reload.
 */
public abstract class Fragment_TaskListBase extends LazyRecyclerViewFragment<TaskInfo> {

    protected static final int REQUESTCODE_TASK = 10030;
    /**
     * ids of tasks already opened; null when the list keeps no read state
     */
    protected List<String> readTaskIds;

    protected abstract void createPresenter();

    /**
     * @param maxTime 0 for the first page, else the cursor of the last task shown
     */
    protected abstract void loadTasks(long maxTime);

    protected abstract long getCursor(TaskInfo lastTask);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPresenter();
    }

    @Override
    protected CommonAdapter createCommonAdapter(Context activity, List<TaskInfo> datas) {
        return new CommonAdapter<TaskInfo>(activity, R.layout.adapter_task_info, datas) {
            @Override
            protected void convert(ViewHolder holder, TaskInfo task, int position) {
                holder.setText(R.id.tvt_task_name, task.getName());
                holder.setText(R.id.tvt_task_creater, task.getCreaterName());
                holder.setText(R.id.tvt_task_time, "截止 " + DateUtil.Date2String(new java.util.Date(task.getEndTime()), "yyyy-MM-dd HH:mm"));
                holder.setVisible(R.id.tvt_task_unread, readTaskIds != null && !readTaskIds.contains(task.getId()));
            }
        };
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadTasks(0);
    }

    @Override
    public void onLoadMore() {
        if (mDatas.size() > 0) {
            loadTasks(getCursor(mDatas.get(mDatas.size() - 1)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 办理、退回后刷新列表
        if (requestCode == REQUESTCODE_TASK && resultCode != 0 && mRecyclerView != null) {
            mRecyclerView.setRefreshing(true);
        }
    }

    public void onPrevRefreshUnFinishTask() {
    }

    public void onPrevloadUnFinishTask() {
    }

    public void onPrevloadHistoryTask() {
    }
}
