/*
 * Lists the user's finished applications in a pull-to-refresh XListView, fetches them in pages of
 * LIMIT through PostApplicationListThread and opens a detail screen when a row is tapped. The
 * first load, pull-to-refresh, the refresh image and the reload button all request from end time
 * 0. Load-more instead passes the update time of the last loaded row. The shared op field records
 * which kind of request was last started. NotifyDataSetChangedRunable reads op on the handler to
 * replace or extend applyList, then updates the empty view, pull mode and adapter. Failure
 * callbacks stop the pull indicators and either toast or, when nothing is loaded, show the reload
 * view.
 */
package com.vallalor.android.mts.client.biz.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationListListener;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationListResponse;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationListThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 已经完成的应用视图
 * 
 */
@Deprecated
public class Activity_FinishedApplication extends SimpleActivity {

	/**
	 * Intent extra key for the application id; Activity_Evaluation reads the same key.
	 */
	public static String APPLICATIONID = "applicationId";
	public static final String EVALUATION_TYPE = "EVALUATION_TYPE";
	/**
	 * Rating status values from Application.getRatingStatus. getView hides the label for 1, shows
	 * the pending label for 2 and shows the rated label for 3.
	 */
	public static final int FINISHED_EVALUATION = 3;
	public static final int NOT_EVALUATION = 1;
	public static final int UNFINISHED_EVALUATION = 2;

	/**
	 * Rows the adapter shows; a refresh replaces the whole list and load-more appends to it, both
	 * inside a handler-posted runnable.
	 */
	private ArrayList<Application> applyList = new ArrayList<Application>();

	private int itemPosition;

	private View viewReload;

	private View view_noContent;

	private ImageView img_refresh;

	private static final int op_refresh = 1;

	private static final int op_load = 2;

	private XListView pull_main;

	/**
	 * Page size sent with every request; a reply shorter than this is taken as the last page.
	 */
	private static final int LIMIT = 20;

	/**
	 * Request code used when starting the detail screen for a result.
	 */
	private static final int requestCode = 20021;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Marks the pending request as a refresh so that its result replaces the list instead
			// of being appended.
			op = op_refresh;
			PostApplicationListThread thread = new PostApplicationListThread(
					Activity_FinishedApplication.this, LIMIT, 0, 0,
					2, listener);
			thread.start();

		}
	};

	/**
	 * 应用查询listener
	 */

	private PostApplicationListListener listener = new PostApplicationListListener() {

		// With rows already shown only a toast appears; with an empty list the reload view is
		// posted to the handler instead.
		@Override
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			requireFinished();
			if (applyList != null && applyList.size() > 0) {
				showToast(getResources().getString(
						R.string.tips_unavaliable_network));
			} else {
				baseHandler.post(new Runnable() {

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
			if (applyList != null && applyList.size() > 0) {
				showToast(getResources()
						.getString(R.string.tips_timeout_network));
			} else {
				baseHandler.post(new Runnable() {

					@Override
					public void run() {
						setReloadView(true);

					}

				});
			}
		}

		// Unlike the network and timeout paths, a server error never shows the reload view, even
		// when the list is empty.
		@Override
		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
			requireFinished();

		}

		@Override
		public void onPrev() {
			showSpinnerDialog("更新中，请稍后...");

		}

		@Override
		public void updatable() {
			dismissSpinnerDialog();
			requireFinished();
			Intent intent = new Intent(Activity_FinishedApplication.this,
					Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(PostApplicationListResponse response) {

			List<Application> additional = (List<Application>) response
					.getResponse();

			// A full page keeps Mode.BOTH, and a shorter one switches to Mode.REFRESH. For
			// example, 20 rows keep BOTH and 7 rows give REFRESH; a null page also keeps BOTH.
			Mode m = Mode.BOTH;

			if (additional != null && additional.size() < LIMIT) {
				m = Mode.REFRESH;
			}
			// List and view changes are deferred to baseHandler instead of being made inside the
			// callback.
			baseHandler.post(new NotifyDataSetChangedRunable(additional, m));

		}

	};

	/**
	 * Applies one page of results; it reads op when it runs, not when it is created.
	 */
	class NotifyDataSetChangedRunable implements Runnable {

		Mode m;
		List<Application> additional;

		public NotifyDataSetChangedRunable(List<Application> additional, Mode m) {
			this.m = m;
			this.additional = additional;
		}

		@Override
		public void run() {
			// A null page leaves applyList unchanged, but the empty view, mode, indicators and
			// adapter are still updated below.
			if (additional != null) {
				if (op == op_refresh) {

					// 下拉刷新
					ArrayList<Application> temp = new ArrayList<Application>();
					// A new list is assigned rather than clearing the old one; the adapter reads
					// the field on every call, so it picks up the new list after
					// notifyDataSetChanged.
					temp.addAll(additional);
					applyList = temp;
					pull_main.setRefreshTime(DateUtil
							.GetFullFormatDateString(new Date()));
				} else {
					applyList.addAll(additional);

				}

			}
			if (applyList.size() == 0) {
				view_noContent.setVisibility(View.VISIBLE);
			} else {
				view_noContent.setVisibility(View.GONE);
			}

			if (m != null) {
				pull_main.setMode(m);
			}

			// Ends the spinner and both pull indicators whichever request this was, then redraws
			// the rows.
			dismissSpinnerDialog();
			pull_main.stopRefresh();
			pull_main.stopLoadMore();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableActionBar();
		setContentView(R.layout.activity_finishedapplication);
		viewReload = findViewById(R.id.view_reload);
		view_noContent = findViewById(R.id.view_noContent);
		img_refresh = (ImageView) findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(clickListener);
		// initPull runs first so that the adapter and the XListView are ready before the first
		// page is applied.
		initPull();
		init();

	}

	/**
	 * First load: op still holds its initial op_refresh, so the result replaces the empty list.
	 */
	private void init() {

		PostApplicationListThread thread = new PostApplicationListThread(this,
				LIMIT, 0, 0, 2, listener);
		thread.start();

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						Activity_FinishedApplication.this).inflate(
						R.layout.adapter_application_finished, null);
				holder.tv_apply = (TextView) convertView
						.findViewById(R.id.tv_apply);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_ratingState = (TextView) convertView
						.findViewById(R.id.tv_ratingState);
				holder.img_star = (ImageView) convertView
						.findViewById(R.id.img_star);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Application application = applyList.get(position);
			holder.tv_apply.setText(application.getTitle());
			// getCreatedTime is treated as epoch milliseconds and shown as yyyy-MM-dd HH:mm
			// followed by an update label.
			String time = DateUtil.Date2String(new Date(
					application.getCreatedTime()), "yyyy-MM-dd HH:mm");
			holder.tv_time.setText(time + "  更新");
			int ratingState = application.getRatingStatus();

			// Any status other than the three constants leaves the label and star as the recycled
			// row had them.
			switch (ratingState) {
			case NOT_EVALUATION:
				holder.tv_ratingState.setVisibility(View.GONE);
				holder.img_star.setVisibility(View.GONE);
				break;
			case UNFINISHED_EVALUATION:
				holder.tv_ratingState.setVisibility(View.VISIBLE);
				holder.img_star.setVisibility(View.VISIBLE);
				holder.tv_ratingState.setText("待评价");
				holder.tv_ratingState.setTextColor(getResources().getColor(
						R.color.unfinished_evaluation_text));
				holder.img_star.setImageResource(R.drawable.star_not_evaluating);
				break;
			case FINISHED_EVALUATION:
				holder.tv_ratingState.setVisibility(View.VISIBLE);
				holder.img_star.setVisibility(View.VISIBLE);
				holder.tv_ratingState.setText("已评价");
				holder.tv_ratingState.setTextColor(getResources().getColor(
						R.color.sign_yes_text));
				holder.img_star.setImageResource(R.drawable.star_evaluating);
				break;
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {

			return applyList.get(position);
		}

		@Override
		public int getCount() {

			return applyList.size();
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {

			itemPosition = position;
			Intent intent = new Intent(Activity_FinishedApplication.this,
					Activity_FinishedApplicationDetail.class);
			// The click position is one ahead of the applyList index, so position 1 opens
			// applyList.get(0); the id and rating status go to the detail screen as extras.
			intent.putExtra(APPLICATIONID, applyList.get(position - 1).getId());
			intent.putExtra(EVALUATION_TYPE,
					applyList.get(position - 1).getRatingStatus());

			startActivityForResult(intent, requestCode);

		}
	};

	class ViewHolder {
		TextView tv_apply;
		TextView tv_time;
		TextView tv_ratingState;// 是否评价
		ImageView img_star;

	}

	private void initPull() {

		pull_main = (XListView) this.findViewById(R.id.pull_main);
		// Starts in REFRESH mode; each page that arrives then sets BOTH or REFRESH by its size.
		pull_main.setMode(Mode.REFRESH);
		pull_main.setAutoLoadEnable(false);
		pull_main.setBackgroundColor(getResources().getColor(R.color.main_bg));
		pull_main.setXListViewListener(xlListViewListener);
		pull_main.setAdapter(adapter);
		pull_main.setOnItemClickListener(onItemClickListener);

	}

	/**
	 * Pages by time: the end time is the update time of the last loaded row, or 0 when nothing is
	 * loaded, which makes the request match a refresh.
	 */
	private void loadMore() {

		long endTime = 0;
		if (applyList.size() > 0) {
			endTime = applyList.get(applyList.size() - 1).getUpdateTime();
		}
		PostApplicationListThread thread = new PostApplicationListThread(this,
				LIMIT, 0, endTime, 2, listener);
		thread.start();
	}

	/**
	 * 设置XListView的监听事件
	 */
	int op = op_refresh;
	private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			op = op_refresh;

			PostApplicationListThread thread = new PostApplicationListThread(
					Activity_FinishedApplication.this, LIMIT, 0, 0,
					2, listener);
			thread.start();
		}

		@Override
		public void onLoadMore() {
			// op must be set before loadMore starts the request so that the returned page is
			// appended.
			op = op_load;
			loadMore();
		}
	};

	/**
	 * Each call with true installs a new click handler on btn_reload; a tap requests from end time
	 * 0 and hides the reload view without changing op.
	 */
	private void setReloadView(boolean isVisible) {
		if (isVisible) {
			viewReload.setVisibility(View.VISIBLE);
			Button btnReload = (Button) viewReload
					.findViewById(R.id.btn_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					PostApplicationListThread thread = new PostApplicationListThread(
							Activity_FinishedApplication.this, LIMIT, 0, 0,
							2, listener);
					thread.start();
					viewReload.setVisibility(View.GONE);

				}
			});
		} else
			viewReload.setVisibility(View.GONE);
	}

	/**
	 * Posts stopRefresh and stopLoadMore to the handler so that a failed request still ends both
	 * pull indicators.
	 */
	private void requireFinished() {
		baseHandler.post(new Runnable() {
			@Override
			public void run() {
				pull_main.stopRefresh();
				pull_main.stopLoadMore();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
