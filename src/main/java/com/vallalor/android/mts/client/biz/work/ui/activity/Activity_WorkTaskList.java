/*
 * Shows the tasks linked to one work item as a paged pull-to-refresh list. start() passes the work
 * id and a refresh flag, and onStart turns that flag into a single first load; later starts only
 * redraw the rows already held. Requests go through WorkListPresenter, which calls back
 * onPreExecute, onFailed or getWorkListSuccess. The success path posts a runnable that either
 * replaces or appends rows, depending on the shared op field that the list listener sets before
 * each request. The adapter's last row supplies the cursor for the next page.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.model.protocal.TaskDetail;
import com.vallalor.android.mts.client.biz.work.presenter.WorkListPresenter;
import com.vallalor.android.mts.client.biz.work.ui.adapter.WorkTaskAdapter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.ViewUtils;
import com.vallalor.views.xpull.ExtendXListView;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 相关任务.
 */
public class Activity_WorkTaskList extends SimpleActivity implements WorkListPresenter.OnLoadWorkList {
	private static final int op_refresh = 1;
	private static final int op_load = 2;
	/**
	 * Page size: a response shorter than this is taken as the last page.
	 */
	private static final int LIMIT = 20;
	/**
	 * Static, so every instance of this activity shares it. List updates are posted to it rather
	 * than run inside the presenter callback.
	 */
	private static final Handler handler = new Handler();

	private ExtendXListView listView;
	private WorkTaskAdapter adapter;

	private WorkListPresenter workListPresenter;
	private ArrayList<TaskDetail> mTaskDetails;
	/**
	 * Set before each request and read when the response is applied, so a refresh clears old rows
	 * and a load-more appends. It starts as op_refresh, so the first load also clears.
	 */
	private int op = op_refresh;

	private String workId;
	private boolean isFirst = true;

	public static void start(Activity activity, String workId) {
        Intent intent = new Intent(activity, Activity_WorkTaskList.class);
        intent.putExtra("INTENT_WORKINFO_ID", workId);
        intent.putExtra("INTENT_DATA_SHOULDREFRESH", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worktasklist);
		initView();
		initPull();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is removed after use, so a later onStart for the same intent, such as returning
		// from the task detail screen, keeps the loaded rows instead of reloading.
		if (getIntent().getBooleanExtra("INTENT_DATA_SHOULDREFRESH", false)) {
			isFirst = true;
			getIntent().removeExtra("INTENT_DATA_SHOULDREFRESH");
		}
		if (isFirst) {
			isFirst = false;
			// With an empty adapter, loadMore sends cursor "0". Because op is still op_refresh,
			// this acts as the initial refresh.
			loadMore();
		} else {
			adapter.notifyDataSetChanged(); //加载上次数据
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the spinner so it does not stay up while the activity is out of the foreground.
		dismissSpinnerDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();

		adapter.notifyDataSetChanged();
	}

	private void initView() {
		workListPresenter = new WorkListPresenter(this, this);
		workId = getIntent().getStringExtra("INTENT_WORKINFO_ID");
		setTitle("相关任务");
	}

	private void initPull() {
		listView = (ExtendXListView) findViewById(R.id.pull_workTasks);
		assert (listView != null);
		listView.setEmptyView(true);
		listView.setMode(Mode.REFRESH);//设置下拉刷新和加载模式
		listView.setBackgroundColor(getResources().getColor(R.color.main_bg));
		listView.setXListViewListener(listViewListener);
		// mTaskDetails is still null here; rows arrive later through clear/addAll in the posted
		// runnable.
		adapter = new WorkTaskAdapter(this, mTaskDetails);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void onPreExecute() {
		showSpinnerDialog("加载数据中,请稍候..");
	}

	@Override
	public void onFailed(String errorResponse) {
		// Stops the pull indicators with a failure state on the handler, then removes the spinner
		// and shows the error text.
		requireFinished();
		dismissSpinnerDialog();
		showToast(errorResponse);
	}

	@Override
	public void getWorkListSuccess(ArrayList<TaskDetail> taskDetails) {
		dismissSpinnerDialog();
		mTaskDetails = taskDetails;
		// Example with LIMIT 20: 20 rows keep BOTH, so load-more stays on; 7 rows switch to
		// REFRESH only, since no further page is expected. A null list keeps BOTH.
		Mode m = Mode.BOTH;
		if (taskDetails != null && taskDetails.size() < LIMIT) {
			m = Mode.REFRESH;
		}
		listView.stopRefreshSuccess(taskDetails);
		handler.post(new WorkTaksChangedRunable(taskDetails, m));
	}

	/**
	 * Applies one response to the adapter and resets the list's mode and indicators. A null list
	 * leaves the rows unchanged but still stops the indicators.
	 */
	class WorkTaksChangedRunable implements Runnable {
		Mode m;
		List<TaskDetail> taskDetails;

		public WorkTaksChangedRunable(List<TaskDetail> taskDetails, Mode m) {
			this.m = m;
			this.taskDetails = taskDetails;
		}

		@Override
		public void run() {
			if (taskDetails != null) {
				if (op == op_refresh) {
					adapter.clear();
					adapter.addAll(taskDetails);
					// The refresh time is updated only after a full refresh, not after appending a
					// page.
					listView.setRefreshTime(DateUtil.GetFullFormatDateString(new Date()));
				} else {
					adapter.addAll(taskDetails);
				}
			}
			if (m != null) {
				listView.setMode(m);
			}
			dismissSpinnerDialog();
			listView.stopRefresh();
			listView.stopLoadMore();
		}

	}

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			op = op_refresh;
			// Refresh always asks from cursor "0", the first page, whatever rows are shown.
			workListPresenter.getWorkList(Activity_WorkTaskList.this, LIMIT, "0", workId);
		}

		@Override
		public void onLoadMore() {
			op = op_load;
			loadMore();
		}
	};

	/**
	 * The id of the last row received is the paging cursor. With no rows, "0" asks for the first
	 * page. The cursor is read from the last row shown by the adapter.
	 */
	private void loadMore() {
		String maxId = "0";
		if(adapter != null && adapter.getCount() > 0){
			maxId = adapter.getItem(adapter.getCount() - 1).getId();
		}
		workListPresenter.getWorkList(Activity_WorkTaskList.this, LIMIT, maxId, workId);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch-down that ViewUtils.isFastClick flags is consumed here and never dispatched, so
		// that tap reaches no view or listener.
		if (event.getAction() == MotionEvent.ACTION_DOWN && ViewUtils.isFastClick())
			return true;
		return super.dispatchTouchEvent(event);
	}

	private void requireFinished() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listView.stopRefreshFailure();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows are TaskDetail objects from the adapter; the tapped one is handed to the detail
			// screen.
			TaskDetail taskDetail = (TaskDetail) parent.getItemAtPosition(position);
			Activity_TaskDetials.start(Activity_WorkTaskList.this, taskDetail);
		}
	};
}
