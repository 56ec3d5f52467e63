/*
 * Shows a paged list of applications fetched by PostApplicationListThread, with pull-to-refresh,
 * load-more and a reload screen when the first fetch fails. Each fetch reports back through one
 * shared listener. The field op records whether the latest request was a refresh or a load-more. A
 * successful response is applied on baseHandler after a short delay. At that point it either
 * replaces or extends applyList, which backs the adapter. Tapping a row opens the detail screen
 * with that application's id.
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
public class Activity_RejectedApplication extends SimpleActivity {

	/**
	 * Page size requested per fetch; a page shorter than this is taken as the end of the data.
	 */
	private static final int LIMIT = 20;
	private static final int op_refresh = 1;
	private static final int op_load = 2;

	private static final int requestCode = 20023;
	private XListView pull_main;
	private View view_noContent;
	private View viewReload;
	private ImageView img_refresh;

	/**
	 * Intent extra key under which the tapped application's id is sent to the detail screen.
	 */
	public static String APPLICATIONID = "applicationId";
	/**
	 * Backing list for the adapter; a refresh swaps in a new list, a load-more appends to this
	 * one.
	 */
	private ArrayList<Application> applyList = new ArrayList<Application>();

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Setting op before starting the thread matters because the success runnable reads op
			// only when it runs.
			op = op_refresh;
			PostApplicationListThread thread = new PostApplicationListThread(Activity_RejectedApplication.this, LIMIT, 0l, 0l, 3, listener);
			thread.start();
		}
	};

	private PostApplicationListListener listener = new PostApplicationListListener() {
		@Override
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			requireFinished();
			// With rows already on screen only a toast is shown; with nothing loaded the full
			// reload view replaces the list.
			if (applyList != null && applyList.size() > 0) {
				showToast(getResources().getString(R.string.tips_unavaliable_network));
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
				showToast(getResources().getString(R.string.tips_timeout_network));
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
		public void onServerException(String msg) {
			dismissSpinnerDialog();
			showToast(msg);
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
			Intent intent = new Intent(Activity_RejectedApplication.this, Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(PostApplicationListResponse response) {
			// Unchecked cast of the response payload; a null payload leaves the list untouched but
			// still ends the spinners.
			List<Application> additional = (List<Application>) response.getResponse();
			// Example: 20 items gives BOTH so loading more stays possible, 7 items gives REFRESH,
			// and null keeps BOTH.
			Mode mode = Mode.BOTH;
			if (additional != null) {
				if (additional.size() < LIMIT) {
					mode = Mode.REFRESH;
				}
			}
			// Applied 500 ms later on baseHandler, so list and view changes happen through the
			// handler rather than in the callback.
			baseHandler.postDelayed(new NotifyDataSetChangedRunable(additional, mode), 500);
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the ViewHolder stored in its tag instead of looking its
			// TextViews up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(Activity_RejectedApplication.this).inflate(R.layout.adapter_application_rejected, null);
				holder.tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Application application = applyList.get(position);
			holder.tv_apply.setText(application.getTitle());
			// Update time in milliseconds, shown for example as "2015-03-08 14:05" followed by the
			// update suffix.
			String time = DateUtil.Date2String(new Date(application.getUpdateTime()), "yyyy-MM-dd HH:mm");
			holder.tv_time.setText(time + "  更新");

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
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(Activity_RejectedApplication.this, Activity_RejectedApplicationDetail.class);
			// the list's header view takes position 0
			intent.putExtra(APPLICATIONID, applyList.get(position - 1).getId());
			startActivity(intent);
		}
	};

	class ViewHolder {
		TextView tv_apply;
		TextView tv_time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.disableActionBar();
		setContentView(R.layout.activity_rejectedapplication);
		viewReload = findViewById(R.id.view_reload);
		view_noContent = findViewById(R.id.view_noContent);
		img_refresh = (ImageView) findViewById(R.id.img_refresh);
		img_refresh.setOnClickListener(clickListener);
		initPull();
		// First fetch on open; applyList is empty here, so the cursor argument is 0, as in a
		// refresh.
		loadMore();
	}

	private void initPull() {
		pull_main = (XListView) findViewById(R.id.pull_main);
		pull_main.setPullRefreshEnable(true);
		// Load-more starts off; the mode chosen in onSuccess decides later whether it is offered.
		pull_main.setPullLoadEnable(false);
		pull_main.setAutoLoadEnable(false);
		pull_main.setBackgroundColor(getResources().getColor(R.color.main_bg));
		pull_main.setXListViewListener(xlListViewListener);
		pull_main.setAdapter(adapter);
		pull_main.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * Shared between the refresh/load callbacks and NotifyDataSetChangedRunable; only its last
	 * value before the delayed runnable runs counts.
	 */
	int op = op_refresh;
	private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			op = op_refresh;
			//更新申请数据
			PostApplicationListThread thread = new PostApplicationListThread(Activity_RejectedApplication.this, LIMIT, 0l, 0l, 3, listener);
			thread.start();
		}

		@Override
		public void onLoadMore() {
			op = op_load;
			loadMore();
		}
	};

	private void loadMore() {
		// The last shown item's update time goes as the fourth argument; an empty list sends 0.
		long endTime = 0;
		if (applyList.size() > 0) {
			endTime = applyList.get(applyList.size() - 1).getUpdateTime();
		}
		PostApplicationListThread thread = new PostApplicationListThread(this, LIMIT, 0l, endTime, 3, listener);
		thread.start();
	}

	/**
	 * Shows or hides the reload panel; its button refetches the first page and hides the panel
	 * again.
	 */
	private void setReloadView(boolean isVisible) {
		if (isVisible) {
			viewReload.setVisibility(View.VISIBLE);
			Button btnReload = (Button) viewReload.findViewById(R.id.btn_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostApplicationListThread thread = new PostApplicationListThread(Activity_RejectedApplication.this, LIMIT, 0l, 0l, 3, listener);
					thread.start();
					viewReload.setVisibility(View.GONE);
				}
			});
		} else {
			viewReload.setVisibility(View.GONE);
		}
	}

	private void requireFinished() {
		// Stopping the header and footer animations is posted to baseHandler, matching how other
		// view work from the listener is done.
		baseHandler.post(new Runnable() {
			@Override
			public void run() {
				pull_main.stopRefresh();
				pull_main.stopLoadMore();
			}
		});
	}

	class NotifyDataSetChangedRunable implements Runnable {
		Mode mode;
		List<Application> additional;

		public NotifyDataSetChangedRunable(List<Application> additional, Mode mode) {
			this.mode = mode;
			this.additional = additional;
		}

		@Override
		public void run() {
			if (additional != null) {
				// A refresh copies the page into a new list and stamps the refresh time; any other
				// op appends to the existing rows.
				if (op == op_refresh) {
					ArrayList<Application> temp = new ArrayList<Application>();
					temp.addAll(additional);
					applyList = temp;
					pull_main.setRefreshTime(DateUtil.GetFullFormatDateString(new Date()));
				} else {
					applyList.addAll(additional);
				}
			}

			// The empty-state view tracks the list after the merge, so a refresh returning zero
			// rows shows it.
			if (applyList.size() == 0) {
				view_noContent.setVisibility(View.VISIBLE);
			} else {
				view_noContent.setVisibility(View.GONE);
			}

			// Mode is only null if the constructor got null; onSuccess always passes BOTH or
			// REFRESH.
			if (mode != null) {
				pull_main.setMode(mode);
			}
			dismissSpinnerDialog();
			pull_main.stopRefresh();
			pull_main.stopLoadMore();
			// Called last so the list redraws from the final applyList after the stop calls.
			adapter.notifyDataSetChanged();
		}
	}

}
