/*
 * Shows a paged list of work reports matching the search criteria that the launching intent
 * carries: a name, a start/end time pair and selected tags as JSON. Search pages are fetched by
 * PostWorkSearchResultsThread, which reports to the shared listener. Its onSuccess appends each
 * page to workResults after a delay on the static handler, and the adapter renders that list.
 * onCreate requests the first page through loadMore, pull-to-refresh clears the list and asks
 * again, and load-more passes the last row's edit time. Tapping a row resolves its template and
 * then its work result, locally first and from the server if missing, before opening the history
 * detail screen.
 */
package com.vallalor.android.mts.client.biz.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.TemplateInterface;
import com.vallalor.android.mts.client.biz.Interface.WorkResultFinishInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.TemplateImp;
import com.vallalor.android.mts.client.biz.Interface.imp.WorkResultFinishImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateDetailListener;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateDetailResponse;
import com.vallalor.android.mts.client.biz.protocal.template.GetTemplateDetailThread;
import com.vallalor.android.mts.client.biz.protocal.template.GetWorkResultByIdListener;
import com.vallalor.android.mts.client.biz.protocal.template.GetWorkResultByIdResponse;
import com.vallalor.android.mts.client.biz.protocal.template.GetWorkResultByIdThread;
import com.vallalor.android.mts.client.biz.protocal.template.PostWorkSearchListener;
import com.vallalor.android.mts.client.biz.protocal.template.PostWorkSearchResponse;
import com.vallalor.android.mts.client.biz.protocal.template.PostWorkSearchResults;
import com.vallalor.android.mts.client.biz.protocal.template.PostWorkSearchResultsThread;
import com.vallalor.android.mts.client.biz.work.layout.TagsView;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.ui.Activity_HistoryWorkDetail;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.UIUtils;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists work reports matching the search criteria passed in the intent.
 */
public class Activity_WorkSearchList extends BaseUIActivity {
	/**
	 * Shared by every instance; the request callbacks post Runnables here so that pull indicators,
	 * the reload view and the list are updated from the handler rather than inside the callback.
	 */
	private static final Handler handler = new Handler();
	/**
	 * Page size. A page holding fewer works than this switches the list to refresh-only mode; the
	 * request threads are built with the same literal 20.
	 */
	private static final int LIMIT = 20;
	/**
	 * Stored in op by the pull listener to record whether the latest pull was a refresh or a
	 * load-more.
	 */
	private static final int op_refresh = 1;
	private static final int op_load = 2;

	// Components
	private View viewReload;
	private XListView pull_main;
	private View txv_nodata;
	TextView txv_name, txv_time, txv_result;

	/**
	 * Backing list for the adapter and the click listener. Pages are appended in
	 * NotifyDataSetChangedRunable and it is cleared on refresh.
	 */
	List<WorkResult> workResults = new ArrayList<WorkResult>();

	/**
	 * Each row is a ViewHolder that is itself the row view, so a recycled convertView is cast back
	 * to ViewHolder and refilled instead of inflated again.
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder(Activity_WorkSearchList.this);
			} else {
				holder = (ViewHolder) convertView;
			}
			// setDetail also stores the position, which the click listener later uses to find the
			// row's WorkResult.
			holder.setDetail(workResults.get(position), position);
			return holder;
		}

		public long getItemId(int position) {
			return position;
		};

		public Object getItem(int position) {
			return workResults.get(position);
		};

		public int getCount() {
			return workResults.size();
		};
	};
	/**
	 * Looks up the item through the position stored in the tapped ViewHolder, not through the
	 * position argument of the callback.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewHolder holder = (ViewHolder) view;
			WorkResult workresult = workResults.get(holder.position);
			startNewWork(workresult.getTemplateId(), workresult);
		}
	};
	private TagsView tagview;
	ArrayList<WorkFlowTag> tags;

	PostWorkSearchResultsThread postWorkSearchResultsThread;
	String name;
	/**
	 * Two-element range read from the intent, start in [0] and end in [1]. onCreate labels a zero
	 * side as open-ended, and every request passes both values as they are.
	 */
	long[] time;
	/**
	 * One listener serves the first load, load-more, refresh and the reload button, so its
	 * handling of failures depends only on whether rows are already shown.
	 */
	private PostWorkSearchListener listener = new PostWorkSearchListener() {

		@Override
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			requireFinished();
			// When rows are already listed, a toast is enough; with an empty list the reload view
			// is shown so the user has something to retry with.
			if (workResults != null && workResults.size() > 0) {
				showToast(getResources().getString(R.string.tips_unavaliable_network));
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setReloadView(true);
					}
				});
			}
		}

		@Override
		public void onTimeout() {
			dismissSpinnerDialog();
			requireFinished();
			if (workResults != null && workResults.size() > 0) {
				showToast(getResources().getString(R.string.tips_timeout_network));
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setReloadView(true);
					}
				});
			}
		}

		@Override
		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
			requireFinished();
		}

		@Override
		public void onPrev() {
			showSpinnerDialog("请求历史工作日志列表中...");
		}

		@Override
		public void updatable() {
			// The pull indicators are stopped before the version dialog opens, so the list is not
			// left in its refreshing state.
			dismissSpinnerDialog();
			requireFinished();
			Intent intent = new Intent(Activity_WorkSearchList.this, Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(PostWorkSearchResponse response) {
			List<WorkResult> additional = response.getResponse().getWorks();
			PostWorkSearchResults searchResults = response.getResponse();
			Mode mode = Mode.BOTH;
			if (additional != null && additional.size() < LIMIT) {
				mode = Mode.REFRESH;
			}
			handler.postDelayed(new NotifyDataSetChangedRunable(searchResults, mode), 500);
		};

	};
	/**
	 * Carries one response and its chosen mode to the handler, where the page is merged into
	 * workResults and the list state is reset.
	 */
	class NotifyDataSetChangedRunable implements Runnable {
		Mode mode;
		List<WorkResult> additional;
		PostWorkSearchResults searchResults;

		public NotifyDataSetChangedRunable(PostWorkSearchResults searchResults, Mode mode) {
			this.mode = mode;
			this.searchResults = searchResults;
		}

		@Override
		public void run() {

			if (searchResults.getResultNum() != null) {
				txv_result.setText("结果: ");
			}
			additional = searchResults.getWorks();
			if (additional != null)
				workResults.addAll(additional);
			// The no-data view depends on the total list size after the append, not on the size of
			// this page.
			if (workResults.size() == 0) {
				txv_nodata.setVisibility(View.VISIBLE);
				pull_main.setVisibility(View.GONE);
			} else {
				txv_nodata.setVisibility(View.GONE);
			}

			if (mode != null)
				pull_main.setMode(mode);
			// The spinner shown by onPrev is closed only here on success, after the delay, because
			// onSuccess does not close it.
			dismissSpinnerDialog();
			pull_main.stopRefresh();
			pull_main.stopLoadMore();
			adapter.notifyDataSetChanged();
		}
	}

	int op = op_refresh;
	private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {

		// Clears the rows and notifies the adapter before the request starts so old entries vanish
		// at once. The third thread argument is 0 here, whereas loadMore passes the last row's
		// edit time.
		@Override
		public void onRefresh() {
			op = op_refresh;
			workResults.clear();
			adapter.notifyDataSetChanged();
			postWorkSearchResultsThread = new PostWorkSearchResultsThread(
					Activity_WorkSearchList.this, 20, 0, 0, name, time[0], time[1], tags, listener);
			
			postWorkSearchResultsThread.start();
		}

		@Override
		public void onLoadMore() {
			op = op_load;
			loadMore();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worksearch_list);

		setTitle("搜索上报记录");
		viewReload = findViewById(R.id.view_reload);
		// Both stores are created here, before any row can be clicked, because startNewWork and
		// start use them.
		templateImp = new TemplateImp(this);
		workResultImp = new WorkResultFinishImp(this);
		txv_nodata = findViewById(R.id.txv_nodata);
		name = getIntent().getStringExtra("name");
		time = getIntent().getLongArrayExtra("time");
		tagview = (TagsView) findViewById(R.id.tagview);
		String json_selectedTags = getIntent().getStringExtra("selectedTagIds");
		if (!TextUtils.isEmpty(json_selectedTags))
			tags = G.fromJson(json_selectedTags,
					new TypeToken<ArrayList<WorkFlowTag>>() {
					});
		if (tags != null && tags.size() > 0) {
			tagview.setTags(tags, null, false, false);
		} else {
			tagview.setVisibility(View.GONE);
		}
		txv_name = (TextView) findViewById(R.id.txv_name);
		txv_time = (TextView) findViewById(R.id.txv_Time);
		txv_result = (TextView) findViewById(R.id.txv_result);
		if (name != null && !TextUtils.isEmpty(name)) {
			txv_name.setText(name);
		}
		Log.i("Activity_WorkSearchList", name + time[0] + time[1]);
		if (name == null || TextUtils.isEmpty(name))
			txv_name.setText("工作名称不限");
		// Chooses the time label from which ends are non-zero: only an end gives that date's 23:59
		// as an upper bound, only a start gives that date's 00:00 up to now, both give a range
		// from 00:00 to 23:59, and neither gives all time.
		if (time[0] == 0 && time[1] != 0) {
			txv_time.setText(DateUtil.Date2String(new Date(time[1]), "yyyy-MM-dd") + " 23:59 之前");
		} else if (time[0] != 0 && time[1] == 0)
			txv_time.setText(DateUtil.Date2String(new Date(time[0]), "yyyy-MM-dd") + " 00:00 至今");
		else if (time[1] != 0 && time[0] != 0) {
			txv_time.setText(DateUtil.Date2String(new Date(time[0]), "yyyy-MM-dd") + " 00:00"
					+ " 至 " + DateUtil.Date2String(new Date(time[1]), "yyyy-MM-dd") + " 23:59");
		} else
			txv_time.setText("全部时间");

		// initPull has to run before loadMore because the request callbacks touch pull_main.
		initPull();
		loadMore();
	}

	private void initPull() {
		pull_main = (XListView) findViewById(R.id.pull_main);
		// Starts refresh-only. onSuccess switches to BOTH once a full page of 20 arrives.
		pull_main.setMode(Mode.REFRESH);
		pull_main.setBackgroundColor(UIUtils.getColor(Activity_WorkSearchList.this,
				R.color.main_bg));
		pull_main.setXListViewListener(xlListViewListener);
		pull_main.setAdapter(adapter);
		pull_main.setOnItemClickListener(onItemClickListener);
	}

	@Override
	protected void onPause() {
		// Cancels the running search thread and closes any spinner. onResume issues no new
		// request.
		super.onPause();
		if (this.postWorkSearchResultsThread != null)
			this.postWorkSearchResultsThread.cancel();
		dismissSpinnerDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The reload button requests the first page again, with 0 as the third argument like
	 * onRefresh, and hides the reload view.
	 */
	private void setReloadView(boolean isVisible) {
		if (isVisible) {
			viewReload.setVisibility(View.VISIBLE);
			Button btnReload = (Button) viewReload.findViewById(R.id.btn_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postWorkSearchResultsThread = new PostWorkSearchResultsThread(
							Activity_WorkSearchList.this, 20, 0, 0, name, time[0], time[1], tags,
							listener);
					postWorkSearchResultsThread.start();
					viewReload.setVisibility(View.GONE);
				}
			});
		} else {
			viewReload.setVisibility(View.GONE);
		}
	}

	private TemplateInterface templateImp;
	private WorkResultFinishInterface workResultImp;

	/**
	 * Opens the given work, fetching its template from the server first when it is not stored locally.
	 */
	private void startNewWork(String templateId, final WorkResult work) {
		try {
			final Template template = templateImp.getTemplateById(templateId);
			if (template != null || TextUtils.isEmpty(templateId)) {
				start(template, work);

			} else {
				new GetTemplateDetailThread(Activity_WorkSearchList.this, templateId,
						new mGetTemplateDetailListener(work)).start();
			}
		} catch (SqliteException e) {
			MTSUtils.write(e);
			showToast("本地模板数据读取异常");
		}

	}

	/**
	 * Handles fetching a work result that is not cached. On success it stores the result with flag
	 * 1, then calls start again with the same template and work.
	 */
	class mGetTaskResultListener implements GetWorkResultByIdListener {
		Template template;
		WorkResult workResult;

		public mGetTaskResultListener(Template template, WorkResult workResult) {
			super();
			this.template = template;
			this.workResult = workResult;
		}

		@Override
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_unavaliable_network));

		}

		@Override
		public void onTimeout() {
			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_timeout_network));

		}

		@Override
		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);

		}

		@Override
		public void onPrev() {
			showSpinnerDialog("请求工作数据中...");
		}

		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_WorkSearchList.this, Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(GetWorkResultByIdResponse response) {
			dismissSpinnerDialog();
			try {
				workResultImp.saveOrUpdateWorkResult(response.getResponse(), 1);
				start(template, workResult);
			} catch (SqliteException e) {
				MTSUtils.write(e);
				showToast("数据缓存失败");
			}

		}
	}

	/**
	 * On success it saves the fetched template and then moves on to start. A SqliteException at
	 * that point is only logged, with no toast.
	 */
	class mGetTemplateDetailListener implements GetTemplateDetailListener {
		WorkResult workResult;

		public mGetTemplateDetailListener(WorkResult workResult) {
			super();
			this.workResult = workResult;
		}

		@Override
		public void onUnavaiableNetwork() {

			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_unavaliable_network));
		}

		@Override
		public void onTimeout() {
			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_timeout_network));
		}

		@Override
		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
		}

		@Override
		public void onPrev() {
			showSpinnerDialog("请求工作模板列表中...");
		}

		@Override
		public void updatable() {

			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_WorkSearchList.this, Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(GetTemplateDetailResponse response) {
			dismissSpinnerDialog();
			showToast("读取模板成功");
			try {
				templateImp.saveTemplate(response.getResponse().getTemplate());
				start(response.getResponse().getTemplate(), workResult);
			} catch (SqliteException e) {
				MTSUtils.write(e);
			}
		}
	}

	/**
	 * The second stage of opening a row: a locally stored result opens the detail screen at once,
	 * and otherwise the result is fetched by id first.
	 */
	private void start(Template template, WorkResult workResult) {
		try {
			if (workResultImp.isExist(workResult.getId())) {
				Activity_HistoryWorkDetail.start(this, workResult.getId(), template);
			} else {
				new GetWorkResultByIdThread(this, workResult.getId(), new mGetTaskResultListener(
						template, workResult)).start();

			}
		} catch (SqliteException e) {
			MTSUtils.write(e);
			showToast("数据缓存失败");
		}
	}

	/**
	 * Stops both pull indicators through the handler, since the failure callbacks that call this
	 * do not touch the list directly.
	 */
	private void requireFinished() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				pull_main.stopRefresh();
				pull_main.stopLoadMore();
			}
		});
	}

	/**
	 * The local time shadows the field, so the range comes from this.time. With an empty list it
	 * stays 0; if the last row's edit time is 1500, then 1500 is passed.
	 */
	private void loadMore() {
		long time = 0;
		if (workResults.size() > 0) {
			time = workResults.get(workResults.size() - 1).getEditTime();
		}
		postWorkSearchResultsThread = new PostWorkSearchResultsThread(this, 20, time, 0, name,
				this.time[0], this.time[1], tags, listener);
		postWorkSearchResultsThread.start();
	}

	/**
	 * A FrameLayout that inflates the row layout into itself, so the row view and its holder are
	 * the same object.
	 */
	class ViewHolder extends FrameLayout {
		ImageView img;
		TextView txv_name, txv_code, txv_comment_number, txv_time;
		View layout_comment;
		int position;
		TagsView tags_view;

		public ViewHolder(Context context) {
			super(context);
			getLayoutInflater().inflate(R.layout.adapter_works_histories, this);
			txv_name = (TextView) findViewById(R.id.txv_name);
			txv_code = (TextView) findViewById(R.id.txv_code);
			txv_time = (TextView) findViewById(R.id.txv_time);
			tags_view = (TagsView) findViewById(R.id.tagsview);

		}

		/**
		 * Hides the tag row when the work has no tags or a null list, and shows the tags
		 * otherwise.
		 */
		public void setDetail(WorkResult work, int position) {
			this.position = position;
			txv_name.setText(work.getName());
			txv_code.setText(work.getWorkCode());
			txv_time.setText(DateUtil.GetFullFormatDateString(new Date(work.getAddTime())));
			// 标签相关
			ArrayList<WorkFlowTag> tagList = work.getSelectedTags();
			if (tagList == null || tagList.isEmpty()) {
				tags_view.setVisibility(GONE);
			} else {
				tags_view.setVisibility(VISIBLE);
				tags_view.setTags(tagList, null, true,
						false);
			}
		}
	}

}
