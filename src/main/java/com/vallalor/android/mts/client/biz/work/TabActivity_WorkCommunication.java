/*
 * Shows the replies and praises for one work item as two switchable lists inside a pull-to-refresh
 * scroll view. The work id arrives as an intent extra. Resuming the screen, pulling to refresh and
 * pressing the reload button each start a GetReplyAndPraiseThread that reports to listener, and on
 * success listener replaces praiseList and replyList, the adapters and the two count labels.
 * Tapping a reply's praise area sends the toggled praise state through PostClickPraiseThread, and
 * praiseListener writes the confirmed state back into replyList. Both adapters read the two shared
 * lists directly, so every change to them is followed by notifyDataSetChanged.
 */
package com.vallalor.android.mts.client.biz.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.entity.work.PraiseRequest;
import com.vallalor.android.mts.client.biz.protocal.work.GetReplyAndPraiseListener;
import com.vallalor.android.mts.client.biz.protocal.work.GetReplyAndPraiseResponse;
import com.vallalor.android.mts.client.biz.protocal.work.GetReplyAndPraiseThread;
import com.vallalor.android.mts.client.biz.protocal.work.PostClickPraiseListener;
import com.vallalor.android.mts.client.biz.protocal.work.PostClickPraiseThread;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.android.mts.client.common.layout.listview.scroll.ListView_ForScrollView;
import com.vallalor.android.mts.client.entity.biz.ReplyAndPraise;
import com.vallalor.android.mts.client.entity.biz.WorkPraise;
import com.vallalor.android.mts.client.entity.biz.WorkReply;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TabActivity_WorkCommunication extends BaseUIActivity {

	/**
	 * Filled only by listener.onSuccess, which clears it and then refills it; the item count shown
	 * in txv_praiseNum is this list's size.
	 */
	private List<WorkPraise> praiseList = new ArrayList<WorkPraise>();
	/**
	 * Same lifecycle as praiseList; praiseListener also edits its entries in place by position
	 * after a praise toggle succeeds.
	 */
	private List<WorkReply> replyList = new ArrayList<WorkReply>();
	private PraiseAdapter praiseAdapter;
	private ReplyAdapter replyAdapter;
	private TextView txv_praiseNum;
	private TextView txv_replyNum;
	/**
	 * Intent extra key shared by startActivity, which writes the work id, and onCreate, which
	 * reads it back.
	 */
	private static final String WORKID = "WORKID";
	/**
	 * Reply type values: 1 means the reply is praised and drives the filled icon, and 0 means not
	 * praised; getView compares against the literal 1 with the same meaning.
	 */
	private static final int PRAISECANCEL = 0;
	private static final int PRAISECLICKED = 1;
	private RelativeLayout rlt_praise;
	private RelativeLayout rlt_reply;
	private ListView_ForScrollView lsv_praise;
	private ListView_ForScrollView lsv_reply;
	private TextView tv_reply;
	private String workId;
	private XScrollView scrollview;
	private View viewReload;
	/**
	 * Inflated separately and handed to the scroll view with setView, so the two list views and
	 * the reload view are looked up in this view, not in the activity layout.
	 */
	private View content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tabactivity_workcommunication);
		this.setTitle("工作交流");
		content = LayoutInflater.from(this).inflate(R.layout.layout_workcommunication, null);
		lsv_reply = (ListView_ForScrollView) content.findViewById(R.id.lsv_reply);
		lsv_praise = (ListView_ForScrollView) content.findViewById(R.id.lsv_praise);
		rlt_praise = (RelativeLayout) this.findViewById(R.id.rlt_praise);
		rlt_reply = (RelativeLayout) this.findViewById(R.id.rlt_reply);
		rlt_praise.setOnClickListener(viewClick);
		rlt_reply.setOnClickListener(viewClick);
		replyAdapter = new ReplyAdapter();
		praiseAdapter = new PraiseAdapter();
		lsv_reply.setAdapter(replyAdapter);
		lsv_praise.setAdapter(praiseAdapter);
		tv_reply = (TextView) this.findViewById(R.id.tv_reply);
		tv_reply.setOnClickListener(viewClick);
		txv_replyNum = (TextView) this.findViewById(R.id.txv_replyNum);
		txv_praiseNum = (TextView) this.findViewById(R.id.txv_praiseNum);
		Intent intent = this.getIntent();
		// getStringExtra returns null when the extra is absent, and the value is passed unchanged
		// to every load thread.
		workId = intent.getStringExtra(WORKID);
		viewReload = content.findViewById(R.id.view_reload);
		scrollview = (XScrollView) findViewById(R.id.sv_main);
		scrollview.smoothScrollTo(0, 0);
		// Only pull-to-refresh is enabled, which matches the empty onLoadMore below.
		scrollview.setMode(Mode.REFRESH);
		scrollview.setIXScrollViewListener(xScrollViewListener);
		scrollview.setView(content);
		
	}

	/**
	 * Reloads on every resume, including the first display after onCreate and each return from a
	 * screen this activity opened.
	 */
	protected void onResume() {
		super.onResume();
		GetReplyAndPraiseThread thread = new GetReplyAndPraiseThread(this,listener, workId);
		thread.start();
		
	}

	/**
	 * Entry point for other screens, so the extra key stays private to this class.
	 */
	public static void startActivity(Activity activtiy, String workId) {
		Intent intent = new Intent(activtiy, TabActivity_WorkCommunication.class);
		intent.putExtra(WORKID, workId);
		activtiy.startActivity(intent);

	}

	/**
	 * Binds replyList rows using a view holder kept in each row's tag, so recycled rows skip the
	 * findViewById calls.
	 */
	class ReplyAdapter extends BaseAdapter {

		public int getCount() {
			return replyList.size();
		}

		public Object getItem(int position) {
			return replyList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ReplyViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(TabActivity_WorkCommunication.this).inflate(
						R.layout.adapter_workreply, null);
				holder = new ReplyViewHolder();
				holder.tv_AdminName = (TextView) convertView.findViewById(R.id.tv_AdminName);
				holder.tv_ReplyTime = (TextView) convertView.findViewById(R.id.tv_ReplyTime);
				holder.tv_ReplyContent = (TextView) convertView.findViewById(R.id.tv_ReplyContent);
				holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
				holder.tv_praize = (TextView) convertView.findViewById(R.id.tv_praize);
				holder.ll_Praise = (LinearLayout) convertView.findViewById(R.id.ll_Praise);
				holder.img_Praise = (ImageView) convertView.findViewById(R.id.img_Praise);
				convertView.setTag(holder);
			} else {
				holder = (ReplyViewHolder) convertView.getTag();
			}
			// Leaves a recycled row showing its previous contents if the entry at this position is
			// null.
			if (replyList.size() > 0 && replyList.get(position) != null) {
				WorkReply reply = replyList.get(position);
				holder.tv_AdminName.setText(reply.getCreator());
				// The create time is used as epoch milliseconds and formatted to minute precision,
				// for example 2 PM on a day becomes "... 14:00" followed by the reply label.
				String time = DateUtil.Date2String(new Date(reply.getCreateTime()), "yyyy-MM-dd HH:mm");
				holder.tv_ReplyTime.setText(time + "  回复");
				String content = reply.getContent();
				// An @ followed by characters that are not whitespace, '^' or '@', ending in one
				// whitespace character; for "hi @Li ok" the match is "@Li " at 3..7 and is colored
				// green including the space, while a mention at the very end of the text with no
				// trailing space stays uncolored.
				Pattern p = Pattern.compile("(@{1}([^\\s^@]*)\\s)");
				Matcher m = p.matcher(content);
				SpannableString msg = new SpannableString(content);
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_green)), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				holder.tv_ReplyContent.setText(msg);
				holder.tv_praize.setText(reply.getPraiseNumber() + "");
				if (1 == reply.getType()) {
					holder.img_Praise.setImageResource(R.drawable.praise);
				} else {
					holder.img_Praise.setImageResource(R.drawable.not_praise);
				}
				// A snapshot of the row's current state and position is stored on the praise area,
				// so the click handler reads the values from the last bind and not from variables
				// captured when the listener was created.
				PraiseRequest praiseRequest = new PraiseRequest();
				praiseRequest.setReplyId(reply.getId());
				praiseRequest.setType(reply.getType());
				praiseRequest.setPraiseNum(reply.getPraiseNumber());
				praiseRequest.setPosition(position);
				holder.ll_Praise.setTag(praiseRequest);
				holder.tv_reply.setTag(reply);
				// Toggles against the snapshot: a praised reply with 5 praises is sent as type 0
				// with 4, and an unpraised one with 5 is sent as type 1 with 6. replyList is left
				// unchanged until praiseListener.onSuccess reports the server result, and the
				// position travels with the thread so that callback can find the entry.
				holder.ll_Praise.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						PraiseRequest praise = (PraiseRequest) v.getTag();
						int position = praise.getPosition();
						int praiseType = praise.getType();
						int praiseNum = praise.getPraiseNum();
						PraiseRequest praiseRequest = new PraiseRequest();
						if (praiseType == 1) {
							praiseType = 0;
							praiseNum -= 1;
						} else {
							praiseType = 1;
							praiseNum += 1;
						}
						praiseRequest.setReplyId(praise.getReplyId());
						praiseRequest.setType(praiseType);
						praiseRequest.setPraiseNum(praiseNum);
						PostClickPraiseThread thread = new PostClickPraiseThread(TabActivity_WorkCommunication.this,
								praiseListener, praiseRequest, position);
						thread.start();
					}
				});

			}
			// Opens Activity_Reply to answer this specific reply, passing the work id plus the
			// reply id and author name read from the WorkReply tagged in the bind above.
			holder.tv_reply.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					WorkReply reply = (WorkReply) v.getTag();
					Intent intent = new Intent(TabActivity_WorkCommunication.this, Activity_Reply.class);
					intent.putExtra("workId", workId);
					intent.putExtra("reply", reply.getId());
					intent.putExtra("name", reply.getCreator());
					startActivity(intent);
				}
			});

			return convertView;
		}

	}

	class ReplyViewHolder {
		TextView tv_AdminName;
		TextView tv_ReplyTime;
		TextView tv_ReplyContent;
		TextView tv_reply;
		TextView tv_praize;
		LinearLayout ll_Praise;
		ImageView img_Praise;
	}

	private XScrollView.IXScrollViewListener xScrollViewListener = new XScrollView.IXScrollViewListener() {//xScrollView的刷新和加载更多监听

		@Override
		public void onRefresh() {
			// Uses the same listener as the initial load, so a refresh fully replaces both lists.
			GetReplyAndPraiseThread thread = new GetReplyAndPraiseThread(TabActivity_WorkCommunication.this,
					listener, workId);
			thread.start();
		}

		@Override
		public void onLoadMore() {
		}

	};

	/**
	 * Binds praiseList rows without a holder, so the two text views are looked up on every bind.
	 */
	class PraiseAdapter extends BaseAdapter {

		public int getCount() {
			return praiseList.size();
		}

		public Object getItem(int position) {
			return praiseList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TabActivity_WorkCommunication.this).inflate(
						R.layout.adapter_workpraise, null);
			}
			TextView tv_AdminName = (TextView) convertView.findViewById(R.id.tv_AdminName);
			TextView tv_ReplyTime = (TextView) convertView.findViewById(R.id.tv_ReplyTime);
			if (praiseList.size() > 0 && praiseList.get(position) != null) {
				tv_AdminName.setText(praiseList.get(position).getCreator());
				String time = DateUtil.Date2String(new Date(praiseList.get(position).getCreateTime()),
						"yyyy-MM-dd HH:mm");
				tv_ReplyTime.setText(time);
			}

			return convertView;
		}

	}

	/**
	 * Callbacks for the reply-and-praise load. Each outcome dismisses the spinner that onPrev
	 * showed.
	 */
	GetReplyAndPraiseListener listener = new GetReplyAndPraiseListener() {

		public void onSuccess(GetReplyAndPraiseResponse response) {
			final ReplyAndPraise data = response.getResponse();
			// List, adapter and count changes are posted through baseHandler, and the refresh
			// header is closed the same way in every outcome.
			baseHandler.post(new Runnable() {

				public void run() {
					praiseList.clear();
					replyList.clear();
					if (data.getRecordPraises() != null) {
						praiseList.addAll(data.getRecordPraises());
					}
					if (data.getReplies() != null) {
						replyList.addAll(data.getReplies());
					}
					praiseAdapter.notifyDataSetChanged();
					txv_praiseNum.setText("" + praiseList.size());
					replyAdapter.notifyDataSetChanged();
					txv_replyNum.setText("" + replyList.size());
				}
			});
			// The spinner is dismissed directly here, while the list updates and the
			// refresh-header updates are posted.
			dismissSpinnerDialog();
			baseHandler.post(new Runnable() {

				public void run() {
					scrollview.stopRefresh();
					showToast("更新已完成");
				}
			});
		}

		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
			baseHandler.post(new Runnable() {

				public void run() {
					scrollview.stopRefresh();
				}
			});
		}

		public void onPrev() {
			showSpinnerDialog("正在更新，请稍等");
		}

		// If data is already on screen, only a toast appears and the old lists stay. With nothing
		// loaded, the reload view is shown instead. This callback is the only one that also stamps
		// the refresh time.
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			if ((praiseList != null && praiseList.size() > 0) || ((replyList != null && replyList.size() > 0))) {
				showToast(getResources().getString(R.string.tips_unavaliable_network));
			} else {
				baseHandler.post(new Runnable() {

					public void run() {
						setReloadView(true);
					}
				});
			}
			baseHandler.post(new Runnable() {

				public void run() {
					scrollview.stopRefresh();
					scrollview.setRefreshTime(DateUtil.GetFullFormatDateString(new Date()));
				}
			});
		}

		// Same choice as the unavailable-network case, with the timeout message and no
		// refresh-time update.
		public void onTimeout() {
			dismissSpinnerDialog();
			if ((praiseList != null && praiseList.size() > 0) || ((replyList != null && replyList.size() > 0))) {
				showToast(getResources().getString(R.string.tips_timeout_network));
			} else {
				baseHandler.post(new Runnable() {

					public void run() {
						setReloadView(true);
					}
				});
			}
			baseHandler.post(new Runnable() {

				public void run() {
					scrollview.stopRefresh();
				}
			});
		}

		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent = new Intent(TabActivity_WorkCommunication.this, Activity_VersionDialog.class);
			startActivity(intent);
		}
	};

	/**
	 * Handles the two tab headers and the bottom reply button. Choosing the praise tab hides both
	 * the reply list and the reply button, and choosing the reply tab shows them again.
	 */
	View.OnClickListener viewClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlt_praise:
				rlt_praise.setBackgroundResource(R.drawable.bg_worktabline_selected);
				rlt_reply.setBackgroundResource(R.drawable.bg_worktabline_normal);
				lsv_reply.setVisibility(View.GONE);
				lsv_praise.setVisibility(View.VISIBLE);
				tv_reply.setVisibility(View.GONE);
				break;
			case R.id.rlt_reply:
				rlt_praise.setBackgroundResource(R.drawable.bg_worktabline_normal);
				rlt_reply.setBackgroundResource(R.drawable.bg_worktabline_selected);
				lsv_reply.setVisibility(View.VISIBLE);
				lsv_praise.setVisibility(View.GONE);
				tv_reply.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_reply:
				// Starts a new top-level reply, so unlike the per-row button it passes only the
				// work id.
				Intent intent = new Intent(TabActivity_WorkCommunication.this, Activity_Reply.class);
				intent.putExtra("workId", workId);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Callbacks for a praise toggle. The request and position are the ones built in the row's
	 * click handler.
	 */
	PostClickPraiseListener praiseListener = new PostClickPraiseListener() {

		public void onSuccess(PraiseRequest praiseRequest, int position) {
			// Applies the confirmed count and type to the entry at the bind-time position. The
			// toast below is chosen by the new type, either praised or cancelled.
			replyList.get(position).setPraiseNumber(praiseRequest.getPraiseNum());
			replyList.get(position).setType(praiseRequest.getType());
			if (praiseRequest.getType() == PRAISECLICKED) {
				showToast("点赞成功");
			} else {
				showToast("已取消点赞");
			}
			baseHandler.post(new Runnable() {

				public void run() {
					replyAdapter.notifyDataSetChanged();
				}
			});
			dismissSpinnerDialog();
		}

		public void onServerException(String message) {
			dismissSpinnerDialog();
			showToast(message);
		}

		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_unavaliable_network));
		}

		public void onTimeout() {
			dismissSpinnerDialog();
			showToast(getResources().getString(R.string.tips_timeout_network));
		}

		public void onPrev() {
			showSpinnerDialog("正在努力为您处理");
		}

		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent = new Intent(TabActivity_WorkCommunication.this, Activity_VersionDialog.class);
			startActivity(intent);
		}

	};
	
	/**
	 * Passing true shows the reload view and sets its button to start a new load and hide the view
	 * again. Passing false just hides it.
	 */
	private void setReloadView(boolean isVisible){
		if(isVisible){
			viewReload.setVisibility(View.VISIBLE);
			Button btnReload = (Button) viewReload.findViewById(R.id.btn_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GetReplyAndPraiseThread thread = new GetReplyAndPraiseThread(TabActivity_WorkCommunication.this,
							listener, workId);
					thread.start();
					viewReload.setVisibility(View.GONE);
				}
			});
		}else{
			viewReload.setVisibility(View.GONE);
		}
	}
}
