/*
 * A deprecated screen that lists the user's applications in a pull-to-refresh XListView and opens
 * a detail screen for the one tapped. Each fetch starts a PostApplicationListThread for pages of
 * LIMIT items. Results come back through one shared listener, which posts a
 * NotifyDataSetChangedRunable to baseHandler. The shared op field decides whether that runnable
 * replaces applyList or appends to it. Network failures show a toast when data is already on
 * screen and show a reload view when nothing is.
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

@Deprecated
public class Activity_UnfinishedApplication extends SimpleActivity {

	/**
	 * Page size for every request; onSuccess also compares the returned count against it to pick
	 * the list mode.
	 */
	private static final int LIMIT = 20;
	private View viewReload;
	private View view_noContent;
	private static final int requestCode = 20020;
	public static String APPLICATIONID = "applicationId";

	/**
	 * Backs the adapter; it is replaced on refresh and appended to on load-more.
	 */
	private ArrayList<Application> applyList = new ArrayList<Application>();
	private ImageView img_new_add;
	
	/**
	 * The result from the new-application screen is requested under requestCode, but this class
	 * has no onActivityResult.
	 */
	View.OnClickListener clickListener  = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(Activity_UnfinishedApplication.this,
					Activity_NewAddApplication.class);
			startActivityForResult(intent, requestCode);
		}
	};
	/**
	 * One listener is shared by the initial load, refresh, load-more and reload requests, so its
	 * callbacks cannot tell which request they answer.
	 */
	private PostApplicationListListener listener = new PostApplicationListListener() {

		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			requireFinished();
			// With rows already listed, only a toast is shown; with an empty list, the reload
			// button is shown so the user can retry.
			if (applyList != null && applyList.size() > 0) {
				showToast(getResources().getString(
						R.string.tips_unavaliable_network));
			} else {
				baseHandler.post(new Runnable() {
					public void run() {
						setReloadView(true);
					}
				});

			}

		}

		public void onTimeout() {
			dismissSpinnerDialog();
			requireFinished();
			if (applyList != null && applyList.size() > 0) {
				showToast(getResources().getString(
						R.string.tips_timeout_network));
			} else {
				baseHandler.post(new Runnable() {
					public void run() {
						setReloadView(true);
					}
				});
			}
		}

		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
			requireFinished();
		}

		public void onPrev() {
			showSpinnerDialog("更新中，请稍后...");
		}

		// Stops the pull indicators and opens the version dialog instead of showing results.
		public void updatable() {
			dismissSpinnerDialog();
			requireFinished();

			Intent intent = new Intent(Activity_UnfinishedApplication.this,
					Activity_VersionDialog.class);
			startActivity(intent);

		}

		public void onSuccess(PostApplicationListResponse response) {

			List<Application> additional = (List<Application>) response.getResponse();
			Mode m = Mode.BOTH;
			// A short page means there is nothing more to load, so the mode drops to REFRESH. For
			// example, 12 items give REFRESH and 20 items keep BOTH. A null response keeps BOTH.
			if (additional != null && additional.size() < LIMIT) {
				m = Mode.REFRESH;
			}
			// The update is delayed by 500 ms before it is applied through baseHandler.
			baseHandler.postDelayed(new NotifyDataSetChangedRunable(additional,
					m), 500);
		}

	};
	class NotifyDataSetChangedRunable implements Runnable {

		Mode m;
		List<Application> additional;

		public NotifyDataSetChangedRunable(List<Application> additional,
				Mode m) {
			this.m = m;
			this.additional = additional;
		}

		/**
		 * Reads op when it runs, not when the request started, so a refresh or load-more begun in
		 * the meantime changes how this page is merged.
		 */
		public void run() {
			if (additional != null) {
				if (op == op_refresh) {
					// A refresh builds a new list rather than clearing the old one, and only a
					// refresh updates the shown refresh time.
					ArrayList<Application> temp = new ArrayList<Application>();
					temp.addAll(additional);
					applyList = temp;

					pull_main.setRefreshTime(DateUtil
							.GetFullFormatDateString(new Date()));
				} else {
					applyList.addAll(additional);
				}
			}
			// Checked even when additional is null, so an empty list always shows the no-content
			// view.
			if (applyList.size() == 0) {
				view_noContent.setVisibility(View.VISIBLE);
			} else {
				view_noContent.setVisibility(View.GONE);
			}
			if (m != null) {
				pull_main.setMode(m);
			}

			dismissSpinnerDialog();

			pull_main.stopRefresh();
			pull_main.stopLoadMore();
			adapter.notifyDataSetChanged();
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {

		// Rows are reused through a ViewHolder kept in the view tag, so the findViewById lookups
		// run once per inflated row.
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						Activity_UnfinishedApplication.this).inflate(
						R.layout.adapter_application_unfinished, null);
				holder.tv_apply = (TextView) convertView
						.findViewById(R.id.tv_apply);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Application application = applyList.get(position);

			holder.tv_apply.setText(application.getTitle());
			// createdTime is treated as epoch milliseconds.
			String time = DateUtil.Date2String(new Date(application
					.getCreatedTime()), "yyyy-MM-dd HH:mm");
			holder.tv_time.setText(time + "  创建");

			return convertView;
		}

		public long getItemId(int position) {

			return position;
		}

		public Object getItem(int position) {

			return applyList.get(position);
		}

		public int getCount() {

			return applyList.size();
		}
	};
	
	// position is offset by one for the list header
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			Intent intent=new Intent(Activity_UnfinishedApplication.this,Activity_UnfinishedApplicationDetail.class);
			intent.putExtra(APPLICATIONID, applyList.get(position-1).getId());
			startActivity(intent);
		}
		
	};
	
	class ViewHolder {
		TextView tv_apply;
		TextView tv_time;
	}

	private XListView pull_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disableActionBar();
		setContentView(R.layout.activity_unfinishedapplication);
		viewReload = findViewById(R.id.view_reload);
		view_noContent = findViewById(R.id.view_noContent);
		img_new_add=(ImageView)findViewById(R.id.img_new_add);
		img_new_add.setOnClickListener(clickListener);
		initPull();
		init();
	}

	private void init() {
		PostApplicationListThread thread = new PostApplicationListThread(this,
				LIMIT, 0L, 0L, 1, listener);
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initPull() {
		// Load-more starts disabled; later changes come only through the mode passed to setMode in
		// the success runnable.
		pull_main = (XListView) findViewById(R.id.pull_main);
		pull_main.setPullRefreshEnable(true);
		pull_main.setPullLoadEnable(false);
		pull_main.setAutoLoadEnable(false);
		pull_main
				.setBackgroundColor(getResources().getColor(R.color.main_bg));
		pull_main.setXListViewListener(xlListViewListener);
		pull_main.setAdapter(adapter);
		pull_main.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * op starts as op_refresh, so the first page from init replaces the empty list.
	 */
	int op = op_refresh;
	private static final int op_refresh = 0x01;
	private static final int op_load = 0x02;

	private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {

		// Sets op before starting the thread so the runnable that applies the result treats it as
		// a replacement.
		public void onRefresh() {
			op = op_refresh;

			PostApplicationListThread thread = new PostApplicationListThread(
					Activity_UnfinishedApplication.this, LIMIT, 0L, 0L, 1,
					listener);
			thread.start();
		}

		public void onLoadMore() {
			op = op_load;
			loadMore();
		}
	};

	/**
	 * Pages by creation time: the request's end time is the createdTime of the last row. With an
	 * empty list endTime stays 0, which makes the request identical to a refresh.
	 */
	private void loadMore() {

		long endTime = 0;

		if (applyList.size() > 0) {
			endTime = applyList.get(applyList.size() - 1).getCreatedTime();
		}

		PostApplicationListThread thread = new PostApplicationListThread(this,
				LIMIT, 0L, endTime, 1, listener);
		thread.start();
	}

	private void setReloadView(boolean isVisible) {
		if (isVisible) {
			viewReload.setVisibility(View.VISIBLE);
			Button btnReload = (Button) viewReload
					.findViewById(R.id.btn_reload);
			// A new click listener replaces the old one each time the view is shown. A click
			// retries the first page and hides the view.
			btnReload.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					PostApplicationListThread thread = new PostApplicationListThread(
							Activity_UnfinishedApplication.this, LIMIT, 0L, 0L,
							1, listener);
					thread.start();
					viewReload.setVisibility(View.GONE);

				}
			});
		} else {
			viewReload.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts to baseHandler rather than calling the list directly, so the pull indicators stop on
	 * the handler's thread.
	 */
	private void requireFinished() {
		baseHandler.post(new Runnable() {
			public void run() {
				pull_main.stopRefresh();
				pull_main.stopLoadMore();
			}
		});
	}

}
