/*
 * Shows finished applications in a pull-to-refresh XListView, loading them in pages of LIMIT on
 * PostApplicationListThread once the tab's lazy load fires. Every request reports back through the
 * shared listener, which posts its view work to baseHandler. NotifyDataSetChangedRunable then
 * either replaces applyList or appends to it, depending on the op field, and the adapter draws
 * rows from that list. Refresh, the refresh icon and the reload button all ask for the first page,
 * while load-more continues from the last loaded item. Tapping a row opens the detail screen with
 * the item's id and rating status.
 */
package com.vallalor.android.mts.client.biz.application.ui.fragment;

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
import com.vallalor.android.mts.client.biz.application.Activity_FinishedApplicationDetail;
import com.vallalor.android.mts.client.biz.application.Application;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationListListener;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationListResponse;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationListThread;
import com.vallalor.android.mts.client.common.activity.TabBaseLazyFragment;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_FinishedApplication extends TabBaseLazyFragment {

	/**
	 * Backing list for the adapter; refresh swaps in a new list while load-more appends, and its
	 * last element supplies the next page's end time.
	 */
	private ArrayList<Application> applyList = new ArrayList<Application>();
	private View view;
	private View viewReload;
	private View view_noContent;
	private ImageView img_refresh;

	private XListView pull_main;

	// 请求码
	private static final int requestCode = 20021;
	/**
	 * Extra keys under which startToActivity passes the item's id and rating status to the detail
	 * screen.
	 */
	public static String APPLICATIONID = "applicationId";
	public static final String EVALUATION_TYPE = "EVALUATION_TYPE";
	// 不需要评价
	public static final int NOT_EVALUATION = 1;
	// 待评价
	public static final int UNFINISHED_EVALUATION = 2;
	// 已评价
	public static final int FINISHED_EVALUATION = 3;

	/**
	 * Values for op: op_refresh makes the next result replace applyList, op_load makes it append.
	 */
	private static final int op_refresh = 1;
	private static final int op_load = 2;
	/**
	 * Page size; a response shorter than this is treated as the last page.
	 */
	private static final int LIMIT = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the view cached by initView, so a re-created view reuses the first inflated
		// tree.
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so view is already inflated when initPull looks up the list.
		initPull();
	}

	@Override
	protected void onLazyLoadData() {
		initData();
	}

	private void initData() {
		// With applyList empty this asks for end time 0, and op still holds its initial
		// op_refresh, so the first result replaces the list.
		loadMore();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Asks for the first page (end time 0) and sets op so the result replaces the list.
			op = op_refresh;
			PostApplicationListThread thread = new PostApplicationListThread(getActivity(), LIMIT, 0L, 0L, op_load,
					listener);
			thread.start();
		}
	};

	protected View initView() {
		if (view == null) {
			view = getLayoutInflater().inflate(R.layout.activity_finishedapplication, null);

			viewReload = view.findViewById(R.id.view_reload);
			view_noContent = view.findViewById(R.id.view_noContent);
			img_refresh = (ImageView) view.findViewById(R.id.img_refresh);
			img_refresh.setOnClickListener(clickListener);
		}
		return view;
	}

	private void initPull() {
		// Needs view from initView; the mode starts as REFRESH and onSuccess widens it to BOTH
		// after a full page.
		pull_main = (XListView) view.findViewById(R.id.pull_main);
		pull_main.setMode(Mode.REFRESH);
		pull_main.setAutoLoadEnable(false); // 关闭底部自动加载更多
		pull_main.setXListViewListener(xlListViewListener);
		pull_main.setAdapter(adapter);
		pull_main.setOnItemClickListener(onItemClickListener);
	}

	private void loadMore() {
		// With an empty list the end time stays 0, the same as a first-page request; otherwise it
		// is the last item's update time, e.g. the 20th row's value after one full page.
		long endTime = 0;
		if (applyList.size() > 0) {
			endTime = applyList.get(applyList.size() - 1).getUpdateTime();
		}
		PostApplicationListThread thread = new PostApplicationListThread(getActivity(), LIMIT, 0L, endTime, op_load,
				listener);
		thread.start();
	}

	/**
	 * Failure callbacks hide the spinner and stop the pull animations through requireFinished;
	 * onPrev shows the spinner, and onSuccess leaves both to its runnable.
	 */
	private PostApplicationListListener listener = new PostApplicationListListener() {

		@Override
		public void onUnavaiableNetwork() {
			getParentActivity().dismissSpinnerDialog();
			requireFinished();
			// With rows already shown a toast is enough; with none, the reload view takes the
			// list's place.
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
			getParentActivity().dismissSpinnerDialog();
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
		public void onServerException(String header) {
			getParentActivity().dismissSpinnerDialog();
			// Unlike the network failures, this never brings up the reload view, even when the
			// list is empty.
			showToast(header);
			requireFinished();
		}

		@Override
		public void onPrev() {
			getParentActivity().showSpinnerDialog("更新中，请稍后...");

		}

		@Override
		public void updatable() {
			getParentActivity().dismissSpinnerDialog();
			requireFinished();
			Intent intent = new Intent(getActivity(), Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(PostApplicationListResponse response) {
			List<Application> additional = (List<Application>) response.getResponse();
			Mode m = Mode.BOTH;
			// A short page, e.g. 12 items against LIMIT 20, switches the list to REFRESH only; a
			// full page of 20 keeps BOTH, and a null list also leaves BOTH.
			if (additional != null && additional.size() < LIMIT) {
				m = Mode.REFRESH;
			}
			// List and view changes are deferred to baseHandler because this listener is handed to
			// the request thread.
			baseHandler.post(new NotifyDataSetChangedRunable(additional, m));
		}

	};

	private void setReloadView(boolean isVisible) {
		if (isVisible) {
			viewReload.setVisibility(View.VISIBLE);
			// A new click listener is set each time the reload view is shown; it requests the
			// first page and hides the view at once.
			Button btnReload = (Button) viewReload.findViewById(R.id.btn_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PostApplicationListThread thread = new PostApplicationListThread(getActivity(), LIMIT, 0L, 0L,
							op_load, listener);
					thread.start();
					viewReload.setVisibility(View.GONE);
				}
			});
		} else {
			viewReload.setVisibility(View.GONE);
		}
	}

	private void requireFinished() {
		// Posted so that stopping the refresh and load-more animations happens on baseHandler,
		// whatever thread the callback ran on.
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
			// A null result leaves applyList as it was, but the empty view, mode and spinners
			// below are still updated.
			if (additional != null) {
				if (op == op_refresh) {
					// Refresh copies into a new list rather than clearing the old one, then stamps
					// the refresh time.
					ArrayList<Application> temp = new ArrayList<Application>();
					temp.addAll(additional);
					applyList = temp;
					pull_main.setRefreshTime(DateUtil.GetFullFormatDateString(new Date()));
				} else {
					applyList.addAll(additional);
				}
			}

			// Shown only when nothing has been loaded at all, not when a load-more returns zero
			// rows onto a non-empty list.
			if (applyList.size() == 0) {
				view_noContent.setVisibility(View.VISIBLE);
			} else {
				view_noContent.setVisibility(View.GONE);
			}

			if (mode != null) {
				pull_main.setMode(mode);
			}

			getParentActivity().dismissSpinnerDialog();
			pull_main.stopRefresh();
			pull_main.stopLoadMore();
			adapter.notifyDataSetChanged();
		}
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its looked-up views in its tag, so findViewById runs once per
			// inflated row.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_application_finished, null);
				holder.tv_apply = (TextView) convertView.findViewById(R.id.tv_apply);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_ratingState = (TextView) convertView.findViewById(R.id.tv_ratingState);
				holder.img_star = (ImageView) convertView.findViewById(R.id.img_star);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Application application = applyList.get(position);

			holder.tv_apply.setText(application.getTitle());
			String time = DateUtil.getTimeFormat(application.getCreatedTime());
			holder.tv_time.setText(time + "  更新");

			// 评价状态
			int ratingState = application.getRatingStatus();
			// A status other than 1, 2 or 3 matches no case and leaves the rating views as a
			// recycled row last had them.
			switch (ratingState) {
			case NOT_EVALUATION:
				holder.tv_ratingState.setVisibility(View.GONE);
				holder.img_star.setVisibility(View.GONE);
				break;
			case UNFINISHED_EVALUATION:
				holder.tv_ratingState.setVisibility(View.VISIBLE);
				holder.img_star.setVisibility(View.VISIBLE);
				holder.tv_ratingState.setText("待评价");
				holder.tv_ratingState.setTextColor(getResources().getColor(R.color.unfinished_evaluation_text));
				holder.img_star.setImageResource(R.drawable.star_not_evaluating);
				break;
			case FINISHED_EVALUATION:
				holder.tv_ratingState.setVisibility(View.VISIBLE);
				holder.img_star.setVisibility(View.VISIBLE);
				holder.tv_ratingState.setText("已评价");
				holder.tv_ratingState.setTextColor(getResources().getColor(R.color.sign_yes_text));
				holder.img_star.setImageResource(R.drawable.star_evaluating);
				break;
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Row position stands in for the id; item clicks read the item itself instead.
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

	class ViewHolder {
		TextView tv_apply; // 申请单内容
		TextView tv_time; // 申请单时间
		TextView tv_ratingState; // 是否评论
		ImageView img_star; // 关于评论的状态星星——空、不为空
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Application application = (Application) parent.getItemAtPosition(position);
			startToActivity(application);
		}
	};

	/**
	 * Read by NotifyDataSetChangedRunable when it runs on the handler, so the value at that
	 * moment, not when the request started, decides replace versus append.
	 */
	int op = op_refresh;

	private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Set before starting the thread so the result replaces applyList; the request is the
			// same first-page call the refresh icon makes.
			op = op_refresh;

			PostApplicationListThread thread = new PostApplicationListThread(getActivity(), LIMIT, 0L, 0L, op_load,
					listener);
			thread.start();
		}

		@Override
		public void onLoadMore() {
			op = op_load;
			loadMore();
		}
	};

	private void startToActivity(Application application) {
		// A null item is ignored and nothing is opened.
		if (application != null) {
			Intent intent = new Intent(getActivity(), Activity_FinishedApplicationDetail.class);
			intent.putExtra(APPLICATIONID, application.getId());
			intent.putExtra(EVALUATION_TYPE, application.getRatingStatus());
			// The detail screen is started for a result under requestCode.
			startActivityForResult(intent, requestCode);
		}

	}

}
