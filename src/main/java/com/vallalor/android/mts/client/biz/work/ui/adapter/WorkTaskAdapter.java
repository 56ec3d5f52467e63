/*
 * Binds each TaskDetail to one adapter_work_task row, filling in the name, creation time,
 * publisher and executor, and derives a status label. States 8 and 9 get fixed completion labels;
 * otherwise the label depends on how far the end time is from now.
 */
package com.vallalor.android.mts.client.biz.work.ui.adapter;

import android.content.Context;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.model.protocal.TaskDetail;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;

import java.util.ArrayList;

public class WorkTaskAdapter extends QuickAdapter<TaskDetail> {
	/**
	 * 86,400,000 ms, one day.
	 */
	private final static int day_in_timemillis = 24 * 60 * 60 * 1000;

	public WorkTaskAdapter(Context context, ArrayList<TaskDetail> items) {
		super(context, R.layout.adapter_work_task, items);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, TaskDetail item) {
		helper.setText(R.id.tv_worktast_name, item.getName());
		helper.setText(R.id.txv_createtime, DateUtil.getTimeFormat(item.getCreateTime()));
		helper.setText(R.id.tv_worktast_code, "来自" + item.getPublisher());
		helper.setText(R.id.txv_task_executor, "执行人: " + item.getExecutor());

		// Status is recomputed from the clock on each bind, so a row's label can change when the
		// list redraws.
		long now = System.currentTimeMillis();
		long timeGap = item.getEndTime() - now;
		if (item.getState() == 8) {
			helper.setText(R.id.txv_status, "逾期完成");
		} else if (item.getState() == 9) {
			helper.setText(R.id.txv_status, "准时完成");
		} else if (timeGap < 0) {
			helper.setText(R.id.txv_status, "已过期");
		} else if (timeGap < day_in_timemillis) {
			helper.setText(R.id.txv_status, "即将过期");
		} else {
			helper.setText(R.id.txv_status, "待办");
		}
	}
}
