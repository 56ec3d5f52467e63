/*
 * Shows a customer's past visits in a pull-to-refresh list inside a lazily loaded tab, fetching
 * pages of LIMIT records on a background request thread keyed by the customer id from the fragment
 * arguments. A refresh request starts from time 0 and replaces the list, while a load-more request
 * passes the end time of the last shown record and appends the reply. The op field is set before
 * each request and read when the reply is applied, so it decides whether a page replaces or
 * extends the list. List and indicator updates from the request listener are posted to a shared
 * Handler and applied by NotifyDataSetChangedRunable, which also switches the list mode. Tapping a
 * row asks the presenter for that visit's detail and opens the visit history screen on success.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.fragment.customerdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitHistoryDetail;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitHistoryPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visit_History;
import com.vallalor.android.mts.client.biz.protocal.customer.GetCustomerDetailVisitRecordThread;
import com.vallalor.android.mts.client.biz.protocal.customer.GetVisitHistoryRecordResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.GetVisitHistoryResultsListener;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.visit.VisitHistoryResult;
import com.vallalor.android.mts.client.common.activity.TabBaseLazyFragment;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 客户详情-历史拜访记录
 */
public class Fragment_CustomerDetailVisitRecord extends TabBaseLazyFragment implements CustomerVisitHistoryPresenter.CustomerVisitHistoryView
{
	// 拜访历史列表每次获取的记录数据
	private static final int LIMIT = 20;

	/**
	 * Values for op: a refresh reply replaces visitHistoryResults, a load reply is appended to it.
	 */
	private static final int op_refresh = 1;
	private static final int op_load = 2;
	/**
	 * Compared with VisitHistoryResult.getVisitStatus in ViewHolder.setDetail; any other status
	 * shows no badge.
	 */
	public static final int STATUS_LOC_UNNOMAL = 0x4;               // 位置异常
	public static final int STATUS_TIME_UNNOMAL = 0x5;              // 时长异常
	public static final int STATUS_LOCTIME_UNNOMAL = 0x6;           // 位置时长异常

	/** 客户Id，根据这个ID请求拜访历史记录 */
	private String customerId;

	private XListView pull_main;
    private View txv_nodata;

	private LinearLayout footerDivider;

	private CustomerVisitHistoryPresenter customerVisitHistoryPresenter;

	/**
	 * Static, so one Handler serves every instance; the runnables posted to it still touch the
	 * views of the instance that posted them.
	 */
	private static final Handler handler = new Handler();

	GetCustomerDetailVisitRecordThread getCustomerDetailVisitRecordThread;

	View view;

    private View viewReload;

	// 操作类型刷新、加载更多
	int op = op_refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		customerVisitHistoryPresenter = new CustomerVisitHistoryPresenter(getContext(), this);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = getLayoutInflater().inflate(R.layout.fragment_customer_detail_visitrecord, null);

        txv_nodata = view.findViewById(R.id.txv_nodata);
        viewReload = view.findViewById(R.id.view_reload);

		// A missing id shows a toast and finishes the host activity, but execution goes on, so
		// initPull still runs and the view is still returned.
		customerId = getArguments().getString("INTENT_CUSTOMERINFO");
		if (customerId == null)
		{
			getParentActivity().showToast("数据异常");
			getActivity().finish();
		}

        initPull();
		return view;
	}


    private void initPull() {
        pull_main = (XListView) view.findViewById(R.id.pull_main);
        // Starts with load-more off; onSuccess switches to BOTH only after a full page of LIMIT
        // records arrives.
        pull_main.setMode(Mode.REFRESH);
        // 增加 xlistview 的footer
        footerDivider = (LinearLayout) getLayoutInflater().inflate(R.layout.listview_footer_divider, null);
        pull_main.addFooterView(footerDivider);
        pull_main.setXListViewListener(xlListViewListener);
        pull_main.setAdapter(adapter);
        pull_main.setOnItemClickListener(onItemClickListener);
    }

	@Override
	protected void onLazyLoadData()
	{
		// The first load goes through loadMore while op still holds its initial op_refresh, so
		// with an empty list startTime is 0 and the reply replaces the list and sets the refresh
		// time.
		loadMore();
	}

	/**
	 * 单击每行后的处理
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			VisitHistoryResult visitHistoryResult = (VisitHistoryResult) parent.getItemAtPosition(position);
			// Guards against positions that carry no VisitHistoryResult.
			if (visitHistoryResult != null)
			{
				customerVisitHistoryPresenter.loadVisitHistory(visitHistoryResult.getLogId());
			}
		}
	};

	private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener()
	{
		@Override
		public void onRefresh()
		{
			op = op_refresh;
			// A refresh always asks from startTime 0, dropping the paging position built up by
			// loadMore.
			getCustomerDetailVisitRecordThread = new GetCustomerDetailVisitRecordThread(getActivity(), LIMIT, 0, 0, customerId, listener);
			getCustomerDetailVisitRecordThread.start();
		}

		@Override
		public void onLoadMore()
		{
			// op is set before the request, so NotifyDataSetChangedRunable appends the reply.
			op = op_load;
			loadMore();
		}
	};

	@Override
	public void onPrevLoadVisitHistory() {
		getParentActivity().showSpinnerDialog("加载数据中,请稍候..");
	}

	@Override
	public void onLoadVisitHistorySuccess(VisitHistoryDetail visitHistoryDetail, ArrayList<Template> formList) {
		// Dismisses the spinner that onPrevLoadVisitHistory showed, on success as on failure.
		getParentActivity().dismissSpinnerDialog();

		Activity_Visit_History.start(this, visitHistoryDetail, formList);
	}

	@Override
	public void onLoadVisitHistoryFailed(String errorInfo) {
		getParentActivity().dismissSpinnerDialog();

		getParentActivity().showToast(errorInfo);
	}

	/**
	 * Applies one page of results through the handler; m, when not null, sets whether load-more
	 * stays enabled.
	 */
	class NotifyDataSetChangedRunable implements Runnable
	{
		Mode m;
		List<VisitHistoryResult> additional;

		public NotifyDataSetChangedRunable(List<VisitHistoryResult> additional, Mode m)
		{
			this.m = m;
			this.additional = additional;
		}

		@Override
		public void run()
		{
			// A null page leaves the list unchanged but still updates the empty view, applies m
			// and stops both indicators.
			if (additional != null)
			{
				// op is read when the runnable runs, so it reflects whichever request set it last.
				if (op == op_refresh)
				{
					// A new list replaces the old one, so a refresh returning 3 records while 40
					// are shown leaves exactly 3, and an empty reply leaves none.
					ArrayList<VisitHistoryResult> temp = new ArrayList<VisitHistoryResult>();
					temp.addAll(additional);
					visitHistoryResults = temp;
					pull_main.setRefreshTime(DateUtil.GetFullFormatDateString(new Date()));

				} else
				{
					visitHistoryResults.addAll(additional);
				}
			}
			adapter.notifyDataSetChanged();
			// With no records the list is hidden and the no-data text shown instead.
			if(visitHistoryResults.size() == 0){
                txv_nodata.setVisibility(View.VISIBLE);
                pull_main.setVisibility(View.GONE);
            }else{
                txv_nodata.setVisibility(View.GONE);
                pull_main.setVisibility(View.VISIBLE);
            }
			if (m != null)
			{
				pull_main.setMode(m);
			}
			getParentActivity().dismissSpinnerDialog();
			// Both indicators are stopped whichever operation ran, since only one of them is
			// active.
			pull_main.stopRefresh();
			pull_main.stopLoadMore();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pages by time: with 20 rows shown, startTime is row 19's getEndTime value, and with none
	 * shown it is 0.
	 */
	private void loadMore()
	{
		long startTime = 0;
		if (visitHistoryResults.size() > 0)
		{
			startTime = visitHistoryResults.get(visitHistoryResults.size() - 1).getEndTime();
		}
		getCustomerDetailVisitRecordThread = new GetCustomerDetailVisitRecordThread(getActivity(), LIMIT, startTime, 0, customerId, listener);
		getCustomerDetailVisitRecordThread.start();
	}

	/**
	 * Shared by the adapter, loadMore and the runnable; a refresh replaces the list object, so the
	 * adapter reads the field on each call.
	 */
	List<VisitHistoryResult> visitHistoryResults = new ArrayList<VisitHistoryResult>();
	private BaseAdapter adapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return visitHistoryResults.size();
		}

		@Override
		public Object getItem(int position)
		{
			return visitHistoryResults.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder v;
			if (convertView == null)
			{
				v = new ViewHolder(getActivity());
			} else
			{
				// A recycled view can be cast because getView only ever returns ViewHolder
				// instances.
				v = (ViewHolder) convertView;
			}
			v.setDetail(visitHistoryResults.get(position), position);
			return v;
		}
	};

	private void requireFinished()
	{
		// Stops the indicators through the handler, like the other view changes made from listener
		// callbacks.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				pull_main.stopRefresh();
				pull_main.stopLoadMore();
			}
		});
	}

	private GetVisitHistoryResultsListener listener = new GetVisitHistoryResultsListener()
	{
		@Override
		public void onUnavaiableNetwork()
		{
			getParentActivity().dismissSpinnerDialog();

			requireFinished();
			// With rows already shown the user keeps them and gets a toast, but an empty list is
			// replaced by the reload view.
			if (visitHistoryResults != null && visitHistoryResults.size() > 0)
			{
				String msg = getParentActivity().getResources().getString(R.string.tips_unavaliable_network);
				showToast(msg);
			} else
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						setReloadView(true);
					}
				});
			}
		}

		@Override
		public void onTimeout()
		{
			getParentActivity().dismissSpinnerDialog();
			requireFinished();
			if (visitHistoryResults != null && visitHistoryResults.size() > 0)
			{
				String msg = getParentActivity().getResources().getString(R.string.tips_timeout_network);
				showToast(msg);
			} else
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						setReloadView(true);
					}
				});
			}
		}


		@Override
		public void onServerException(String errorInfo)
		{
			// A server error only shows the message, so an empty list gets no reload view here.
			getParentActivity().dismissSpinnerDialog();
			showToast(errorInfo);
			requireFinished();
		}

		@Override
		public void onPrev()
		{
			// Each outcome callback dismisses this spinner; onSuccess does it inside
			// NotifyDataSetChangedRunable.
			getParentActivity().showSpinnerDialog("请求历史记录列表中...");
		}

		/**
		 * 升级协议
		 */
		@Override
		public void updatable()
		{
			getParentActivity().dismissSpinnerDialog();
			requireFinished();
			// The upgrade reply opens the version dialog activity instead of showing any records.
			Intent intent = new Intent(getParentActivity(), Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(GetVisitHistoryRecordResponse response)
		{
			List<VisitHistoryResult> additional = response.getResponse().getVisitLogInfos();

			// Mode defaults to BOTH; a page of 12 records switches to REFRESH, while exactly 20
			// keeps BOTH, and a later empty page then turns load-more off.
			Mode m = Mode.BOTH;
			if (additional != null)
			{
				// 如果加载的个数小于LIMIT，则不可加载更多
				if (additional.size() < LIMIT)
				{
					m = Mode.REFRESH;
				}
			}

			handler.post(new NotifyDataSetChangedRunable(additional, m));
		}
	};

	/**
	 * @ClassName: ViewHolder
	 * @Description: ListView适配器中的View
	 */
	class ViewHolder extends FrameLayout
	{
		int position;
		TextView txv_endtime;
		TextView txv_duration;
		TextView txv_visit_abnormalstatus;

		public ViewHolder(Context context)
		{
			super(context);
			getLayoutInflater().inflate(R.layout.adapter_customer_deatil_visitrecord_item, this);

			txv_endtime = (TextView) findViewById(R.id.txv_endtime);
			txv_duration = (TextView) findViewById(R.id.txv_duration);
			txv_visit_abnormalstatus = (TextView) findViewById(R.id.txv_visitabnormalstatus_on);

		}

		public void setDetail(VisitHistoryResult VisitHistory, int position)
		{
			this.position = position;
			// End time is taken as epoch milliseconds and shown to the minute.
			txv_endtime.setText(DateUtil.Date2String(new Date(VisitHistory.getEndTime()), "yyyy-MM-dd HH:mm"));
			txv_duration.setText(VisitHistory.getDuration());
			// getVisitStatus can return null, so it is checked before being unboxed for the
			// switch.
			if (VisitHistory.getVisitStatus() != null)
			{
				int visitStatus = VisitHistory.getVisitStatus();
				switch (visitStatus)
				{
					case STATUS_LOC_UNNOMAL:
						txv_visit_abnormalstatus.setText("位置异常");
						txv_visit_abnormalstatus.setBackgroundResource(R.drawable.bg_prompt_corner);
						break;
					case STATUS_TIME_UNNOMAL:
						txv_visit_abnormalstatus.setText("时长异常");
						txv_visit_abnormalstatus.setBackgroundResource(R.drawable.bg_prompt_corner);
						break;
					case STATUS_LOCTIME_UNNOMAL:
						txv_visit_abnormalstatus.setText("位置时长异常");
						txv_visit_abnormalstatus.setBackgroundResource(R.drawable.bg_prompt_corner);
						break;
					// Clears the badge explicitly because rows are recycled, and a reused row
					// would otherwise keep the previous record's status text and background.
					default:
						txv_visit_abnormalstatus.setText("");
						txv_visit_abnormalstatus.setBackgroundResource(R.drawable.bg_no_prompt_corner);
						break;
				}

			} else
			{
				txv_visit_abnormalstatus.setText("");
				txv_visit_abnormalstatus.setBackgroundResource(R.drawable.bg_no_prompt_corner);
			}
		}
	}


    /**
     * Shows or hides the full-screen reload view used when the first page could not be fetched.
     */
    private void setReloadView(boolean isVisible) {
        if(isVisible) {
            viewReload.setVisibility(View.VISIBLE);
            Button btnReload = (Button) viewReload.findViewById(R.id.btn_reload);
            // The click listener is set again on each showing, replacing the previous one; the
            // reply is applied according to the current op.
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reruns the request from startTime 0, the same as a pull-to-refresh.
                    getCustomerDetailVisitRecordThread = new GetCustomerDetailVisitRecordThread(getActivity(), LIMIT, 0, 0, customerId, listener);
                    getCustomerDetailVisitRecordThread.start();
                    viewReload.setVisibility(View.GONE);

                }
            });
        }else{
            viewReload.setVisibility(View.GONE);
        }
    }

}
