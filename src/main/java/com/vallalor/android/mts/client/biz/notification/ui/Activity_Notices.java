/*
 * Lists notices in a pull-to-refresh list, fetching them in pages of LIMIT (20) through
 * GetNoticeThread. Pull-down refresh asks with a max time of 0. Load-more, and the first onStart,
 * pass the add time of the last listed notice. Both kinds of request share refreshListener. On
 * success it saves the server's unread count, clears the local status records, and applies local
 * read marks. It then posts NotifyDataSetChangedRunable, which reads the op field to decide
 * whether to replace or append. Tapping an item opens the detail screen with that notice as JSON
 * and marks it read in the list.
 */
package com.vallalor.android.mts.client.biz.notification.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.NoticeInterface;
import com.vallalor.android.mts.client.biz.Interface.NoticeStatusInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeImp;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.biz.background.task.CheckBizStatusDownloadService;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.notification.ui.activity.Activity_NoticeDetail;
import com.vallalor.android.mts.client.biz.notification.ui.activity.Activity_NoticeSearch;
import com.vallalor.android.mts.client.biz.protocal.notice.GetNoticeListener;
import com.vallalor.android.mts.client.biz.protocal.notice.GetNoticeResponse;
import com.vallalor.android.mts.client.biz.protocal.notice.GetNoticeThread;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;
import com.vallalor.views.utils.ViewUtils;
import com.vallalor.views.xpull.ExtendXListView;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Activity_Notices extends SimpleActivity {
	
	private static final String TAG = "Activity_Notices2";
	private ExtendXListView pull_main;
	private NoticesAdapter adapter;
	/**
	 * Stays true until the first onStart starts a load. The INTENT_DATA_SHOULDREFRESH extra sets
	 * it back to force another load.
	 */
	private boolean isFirst = true;
	
	private static final int LIMIT = 20;
	/**
	 * Passed to the NoticesAdapter constructor as its initial data.
	 */
	private List<Notice> notices = new ArrayList<Notice>();
	private NoticeInterface noticeImp;
	private NoticeStatusInterface noticeStatusImp;
	
	private static final int op_refresh = 1;
	private static final int op_load = 2;
	/**
	 * Set by the list listener before each request and read when NotifyDataSetChangedRunable runs.
	 * It starts as op_refresh, so the first load from onStart replaces the list instead of
	 * appending.
	 */
	private int op = op_refresh;
	/**
	 * List updates from request callbacks are posted through this handler instead of being applied
	 * directly.
	 */
	private static final Handler handler = new Handler();
	
	private GetNoticeListener refreshListener = new GetNoticeListener() {

		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
			// Stops the refresh and load-more indicators by posting to handler.
			requireFinished();
		}

		public void updatable() {
			dismissSpinnerDialog();
			requireFinished();
			Intent intent = new Intent(Activity_Notices.this, Activity_VersionDialog.class);
			startActivity(intent);
		}

		public void onTimeout() {
			dismissSpinnerDialog();
			requireFinished();
			showToast(getResources().getString(R.string.tips_timeout_network));
		}

		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			requireFinished();
			showToast(getResources().getString(R.string.tips_unavaliable_network));
		}

		public void onSuccess(GetNoticeResponse response, long maxtime) {
			// When the response, its body or its notice list is null, only the spinner is
			// dismissed.
			if (response != null && response.getResponse() != null) {
				if (response.getResponse().getNotices() != null) {
					response.getServerTime();
					int unreadNum = response.getResponse().getUnreadNumber();
					// This is the preference that
					// NotificationDataManager.getCountOfUnReadNotification subtracts local records
					// from.
					setPreference("PREFERENCE_NOTICE_UNREADNUM", unreadNum);
					List<Notice> additional = response
							.getResponse().getNotices();
					
					Mode mode = Mode.BOTH;
					// A short page means no older notices remain, so load-more is turned off. For
					// example, 12 notices gives Mode.REFRESH, while 20 keeps Mode.BOTH.
					if (additional != null && additional.size() < LIMIT) {
						mode = Mode.REFRESH;
					}
					
					// 去掉消息记录
					try {
						// A database failure here is logged, and the page is still shown.
						noticeStatusImp.removeNoticeStatus();
					} catch (SqliteException e) {
						MTSUtils.write(e);
					}
					
					// 刷新消息状态
					refreshMoreNoticeState(additional);

					pull_main.stopRefreshSuccess(additional);
					handler.post(new NotifyDataSetChangedRunable(additional,mode));
					
					// 取消消息提醒通知
					if (maxtime == 0) {
						NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancel(R.string.notification_notice_new);
						CheckBizStatusDownloadService.setNotifiedNotice(false);
						showToast("更新已完成");
					}
				}
			}
			
			dismissSpinnerDialog();
		}

		public void onPrev() {
			showSpinnerDialog("请求数据更新中...");
		}
	};

	// 下拉刷新与加载更多
	private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {
		public void onRefresh() {
			op = op_refresh;
			// A refresh always starts from the newest notices, with a max time of 0.
			getNoticeThread = new GetNoticeThread(Activity_Notices.this, 0, 0, LIMIT, refreshListener);
			getNoticeThread.start();
		}

		public void onLoadMore() {
			op = op_load;
			loadMore();
		}
	};

	// 数据更新完成.
	class NotifyDataSetChangedRunable implements Runnable {
		Mode mode;
		List<Notice> additional;

		public NotifyDataSetChangedRunable(List<Notice> additional, Mode mode) {
			this.mode = mode;
			this.additional = additional;
		}

		public void run() {
			// On refresh the adapter is emptied and refilled and the refresh time label is
			// updated. Any other op appends the page after the existing items.
			if (additional != null && op == op_refresh) {
				adapter.clear();
				adapter.addAll(additional);
				pull_main.setRefreshTime(DateUtil.GetFullFormatDateString(new Date()));
			} else if(additional != null){
				adapter.addAll(additional);
			}

			if (mode != null)
				pull_main.setMode(mode);

			dismissSpinnerDialog();
			pull_main.stopRefresh();
			pull_main.stopLoadMore();
		}
	}

	private GetNoticeThread getNoticeThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notices);
		noticeImp = new NoticeImp(this);
		noticeStatusImp = new NoticeStatusImp(this);
		setTitle(getDefaultApplication().getSkinManager().title_main_notification(getIntent().getStringExtra("title")));
		setRightButton("搜索", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Notices.this, Activity_NoticeSearch.class));
			}
		});
		initPull();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The extra is removed once used, so later onStart calls do not reload again.
		if (getIntent().getBooleanExtra("INTENT_DATA_SHOULDREFRESH", false)) {
			isFirst = true;
			getIntent().removeExtra("INTENT_DATA_SHOULDREFRESH");
		}
		// 第一次进入加载更多.
		if (isFirst) {
			isFirst = false;
			loadMore();
		} else {
			// Redraws rows on return so read marks set on tap become visible.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getNoticeThread != null) {
			// Stops the pending request when the screen leaves the foreground.
			getNoticeThread.cancel();
		}
		dismissSpinnerDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.clear();
		}
		super.onDestroy();
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While ViewUtils.isFastClick() returns true, the down event is consumed and never reaches
		// the list or any button.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ViewUtils.isFastClick()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	// 初始化控件
	private void initPull() {
		pull_main = (ExtendXListView) findViewById(R.id.pull_main);
		pull_main.setEmptyView(true);
		// Load-more starts disabled and is enabled only when onSuccess receives a full page.
		pull_main.setMode(Mode.REFRESH);
		pull_main.setBackgroundColor(getResources().getColor(R.color.main_bg)); //背景色
		pull_main.setXListViewListener(xlListViewListener);
		adapter = new NoticesAdapter(this);
		pull_main.setAdapter(adapter);
		pull_main.setOnItemClickListener(onItemClickListener);
	}

	private void loadMore() {
		long maxTime = 0;
		if (adapter != null && adapter.getCount() > 0) {
			// The last item's add time is the cursor for the next older page. For example, if the
			// last item was added at time T, the request asks with T. An empty list sends 0, the
			// same as a refresh.
			maxTime = ((Notice) adapter.getItem(adapter.getCount() - 1)).getAddTime();
		}
		getNoticeThread = new GetNoticeThread(this, 0, maxTime, LIMIT, refreshListener); //线程
		getNoticeThread.start();
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i  = new Intent();
			// List positions are one ahead of adapter positions, so position 1 maps to adapter
			// item 0.
			Notice notice = (Notice)adapter.getItem(position - 1);
			i.putExtra("json", G.toJson(notice));
			// The old status is sent before the local change below, so the detail screen still
			// sees 0 for an unread notice and records it.
			i.putExtra("readStatus", notice.getReadStatus());
			i.setClass(Activity_Notices.this, Activity_NoticeDetail.class);
			//设置为已读
			notice.setReadStatus(1);
			startActivity(i);
		}
		
	};

	public class NoticesAdapter extends QuickAdapter<Notice> {

		public NoticesAdapter(Context context) {
			super(context, R.layout.adapter_notices2, notices);
		}

		@Override
		protected void convert(BaseAdapterHelper helper, Notice item) {
			int readStatus = item.getReadStatus();
			// 0 shows the new icon, and any other value shows the read icon.
			if (readStatus == 0) {
				helper.setImageResource(R.id.img_new_tip, R.drawable.icon_notice_new);
			} else {
				helper.setImageResource(R.id.img_new_tip, R.drawable.icon_notice_read);
			}
			helper.setText(R.id.txv_title, item.getName());
			helper.setText(R.id.txv_createtime, DateUtil.getTimeFormat(item.getAddTime()));
			helper.setText(R.id.txv_describe, "来自: " + item.getCreaterName());
		}
	}

	/**
	 * 刷新消息状态
	 * 
	 * @param notices
	 */
	private void refreshMoreNoticeState(List<Notice> notices) {
		if (notices != null && notices.size() > 0) {
			try {
				// The stored ids are fetched only when records exist. Notices whose id is among
				// them get readStatus 1, and the others keep the server's value.
				if (noticeStatusImp.countOfNoticeStatus() > 0) {
					List<String> readIds = noticeStatusImp.getNoticeStatusIds();
					for (Notice notice : notices) {
						if (readIds.contains(notice.getId())) {
							notice.setReadStatus(1);
						}
					}
				}
			} catch (SqliteException e) {
				MTSUtils.write(e);
			}
		}
	}
	
	private void requireFinished() {
		handler.post(new Runnable() {

			public void run() {
				// Ends pull-down as a failure, then stops both indicators.
				pull_main.stopRefreshFailure();
				pull_main.stopRefresh();
				pull_main.stopLoadMore();
			}
		});
	}
}
