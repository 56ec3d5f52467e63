/*
 * Shows the user's visit history as a pull-to-refresh list that loads pages of 20 records and
 * opens a record's details on tap. A refresh requests the first page with a time cursor of 0.
 * Loading more passes the end time of the last loaded record as the cursor. Network results are
 * posted through the handler, where NotifyDataSetChangedRunable replaces or extends the list
 * according to op, which the pull listener sets just before each request. When a page has fewer
 * than 20 records, the list switches to refresh-only mode. Tapping a row asks the presenter for
 * the record's detail, and its success callback starts the history screen.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.TemplateInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.TemplateImp;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitHistoryDetail;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitHistoryPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_Visit_History;
import com.vallalor.android.mts.client.biz.protocal.customer.GetVisitHistories;
import com.vallalor.android.mts.client.biz.protocal.customer.GetVisitHistoryRecordResponse;
import com.vallalor.android.mts.client.biz.protocal.customer.GetVisitHistoryResultsListener;
import com.vallalor.android.mts.client.biz.protocal.customer.GetVisitHistoryResultsThread;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.visit.VisitHistoryResult;
import com.vallalor.android.mts.client.common.activity.TabBaseLazyFragment;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.xpull.ExtendXListView;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_VisitHistoryRecord extends TabBaseLazyFragment implements CustomerVisitHistoryPresenter.CustomerVisitHistoryView {


    /**
     * Page size sent with each request; a page shorter than this is taken as the last one and
     * turns load-more off.
     */
    private static final int LIMIT = 20;

    private CustomerVisitHistoryPresenter customerVisitHistoryPresenter;

    /**
     * Visit status codes read in ViewHolder.setDetail; only 4, 5 and 6 produce a warning label
     * there, and every other value shows none.
     */
    public static final int STATUS_NOMAL = 1;

    public static final int STATUS_UNNOMAL = 2;

    public static final int STATUS_UNKOWN = 3;

    public static final int STATUS_LOC_UNNOMAL = 4;

    public static final int STATUS_TIME_UNNOMAL = 5;

    public static final int STATUS_LOCTIME_UNNOMAL = 6;

    public static final Integer STATUS_CUSTOMER_LOCATION_NONE_UNNOMAL = 0;

    GetVisitHistoryResultsThread getVisitHistoryResultsThread;

    /**
     * Backing list for the adapter; a refresh swaps in a new list and load-more appends to it. The
     * adapter reads this field on every call, so either change takes effect after
     * notifyDataSetChanged.
     */
    List<VisitHistoryResult> visitHistoryResults = new ArrayList<VisitHistoryResult>();

    View view;

    private ExtendXListView pull_main;

    TemplateInterface templateImp;

    private static final int op_refresh = 1;

    private static final int op_load = 2;

    /**
     * Set just before each request and read when its results arrive; the default op_refresh makes
     * the first lazy load replace the list rather than append.
     */
    int op = op_refresh;


    private static final Handler handler = new Handler();

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v;
            // Each row is a ViewHolder itself, because getView always returns one, so a recycled
            // convertView can be cast back and rebound.
            if (convertView == null) {
                v = new ViewHolder(getActivity());
            } else {
                v = (ViewHolder) convertView;
            }
            v.setDetail(visitHistoryResults.get(position), position);
            return v;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return visitHistoryResults.get(position);
        }

        @Override
        public int getCount() {
            return visitHistoryResults.size();
        }
    };

    private GetVisitHistoryResultsListener listener = new GetVisitHistoryResultsListener() {
        @Override
        public void onUnavaiableNetwork() {
            getParentActivity().dismissSpinnerDialog();
            requireFinished();
            showToast(getParentActivity().getResources().getString(
                    R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            getParentActivity().dismissSpinnerDialog();
            requireFinished();
            showToast(getParentActivity().getResources().getString(
                    R.string.tips_timeout_network));
        }

        @Override
        public void onServerException(String serverErrorMsg) {
            getParentActivity().dismissSpinnerDialog();
            showToast(serverErrorMsg);
            requireFinished();
        }

        @Override
        public void onPrev() {
            getParentActivity().showSpinnerDialog("请求历史记录列表中...");
        }

        @Override
        public void updatable() {
            getParentActivity().dismissSpinnerDialog();
            requireFinished();
            Intent intent = new Intent(getActivity(),
                    Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess(GetVisitHistoryRecordResponse response) {
            List<VisitHistoryResult> additional = response.getResponse()
                    .getVisitLogInfos();
            Mode m = Mode.BOTH;
            // A short page, e.g. 12 of 20 records, switches to Mode.REFRESH so no further pages
            // are requested; a null record list keeps Mode.BOTH.
            if (additional != null && additional.size() < LIMIT) {
                m = Mode.REFRESH;
            }
            // The spinner is not closed here; the posted runnable closes it after updating the
            // list.
            handler.post(new NotifyDataSetChangedRunable(additional, m));
        }
    };

    private XListView.IXListViewListener xlListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            op = op_refresh;
            getVisitHistoryResultsThread = new GetVisitHistoryResultsThread(
                    getActivity(), LIMIT, 0, 0, listener);
            getVisitHistoryResultsThread.start();
        }

        @Override
        public void onLoadMore() {
            op = op_load;
            loadMore();
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows without a log id are ignored, so no detail request is made for them.
            VisitHistoryResult visitHistoryResult = (VisitHistoryResult) parent.getItemAtPosition(position);

            if (visitHistoryResult != null && visitHistoryResult.getLogId() != null) {
                customerVisitHistoryPresenter.loadVisitHistory(visitHistoryResult.getLogId());
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        customerVisitHistoryPresenter = new CustomerVisitHistoryPresenter(getContext(), this);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    protected View initView() {
        view = getLayoutInflater().inflate(R.layout.fragment_historyworks, null);
        templateImp = new TemplateImp(getActivity());
        initPull();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the last started request and closes any open spinner when the fragment pauses.
        if (getVisitHistoryResultsThread != null) {
            getVisitHistoryResultsThread.cancel();
        }
        getParentActivity().dismissSpinnerDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    class ViewHolder extends FrameLayout {
        int position;
        TextView txv_name;
        TextView txv_endtime;
        TextView txv_duration;
        TextView txv_visit_abnormalstatus;
        ImageView img;

        public ViewHolder(Context context) {
            super(context);
            getLayoutInflater().inflate(R.layout.adapter_visithistory_item_on, this);
            txv_name = (TextView) findViewById(R.id.txv_name);
            txv_endtime = (TextView) findViewById(R.id.txv_endtime);
            txv_duration = (TextView) findViewById(R.id.txv_duration);
            txv_visit_abnormalstatus = (TextView) findViewById(R.id.txv_visitabnormalstatus_on);
            img = (ImageView) findViewById(R.id.img);
        }

        public void setDetail(VisitHistoryResult VisitHistory, int position) {
            this.position = position;
            txv_name.setText(VisitHistory.getName());
            // End time is read as epoch milliseconds by Date and shown to the minute, followed by
            // a fixed suffix.
            txv_endtime.setText(DateUtil.Date2String(new Date(VisitHistory.getEndTime()), "yyyy-MM-dd HH:mm 提交"));
            txv_duration.setText(VisitHistory.getDuration());

            // Every branch sets both the text and the background because rows are reused;
            // otherwise a recycled row would keep an earlier record's label.
            if (VisitHistory.getVisitStatus() != null) {
                // 显示状态
                int visitStatus = VisitHistory.getVisitStatus();
                switch (visitStatus) {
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
                    default:
                        txv_visit_abnormalstatus.setText("");
                        txv_visit_abnormalstatus.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                txv_visit_abnormalstatus.setText("");
                txv_visit_abnormalstatus.setBackgroundColor(Color.TRANSPARENT);
            }
        }

    }


    private void initPull() {
        pull_main = (ExtendXListView) view.findViewById(R.id.pull_main);
        pull_main.setEmptyView(true);
        pull_main.setMode(Mode.REFRESH);
        pull_main.setXListViewListener(xlListViewListener);
        pull_main.setAdapter(adapter);
        pull_main.setOnItemClickListener(onItemClickListener);
    }


    /**
     * Stops every refresh and load indicator after a failure, posted through the handler in the
     * same way as the success path.
     */
    private void requireFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pull_main.stopRefreshFailure();
                pull_main.stopRefresh();
                pull_main.stopLoadMore();
            }
        });
    }

    class NotifyDataSetChangedRunable implements Runnable {

        Mode m;

        List<VisitHistoryResult> additional;

        public NotifyDataSetChangedRunable(
                List<VisitHistoryResult> additional, Mode m) {
            this.m = m;
            this.additional = additional;
        }

        @Override
        public void run() {
            if (additional != null) {
                if (op == op_refresh) {
                    // A refresh builds a new list, so earlier pages are dropped; e.g. 40 shown
                    // records become the 20 just fetched.
                    ArrayList<VisitHistoryResult> temp = new ArrayList<VisitHistoryResult>();
                    temp.addAll(additional);
                    visitHistoryResults = temp;
                    pull_main.setRefreshTime(DateUtil
                            .GetFullFormatDateString(new Date()));
                } else {
                    visitHistoryResults.addAll(additional);
                }
            }
            adapter.notifyDataSetChanged();
            // Applies the mode chosen in onSuccess, so load-more is turned off after a short page.
            if (m != null) {
                pull_main.setMode(m);
            }
            getParentActivity().dismissSpinnerDialog();
            pull_main.stopRefreshSuccess(visitHistoryResults);
            // Both refresh and load-more states are ended together because the same runnable
            // serves both operations.
            pull_main.stopRefresh();
            pull_main.stopLoadMore();
            adapter.notifyDataSetChanged();
        }
    }

    private void loadMore() {
        // The cursor is the end time of the last loaded record; with an empty list it stays 0, the
        // same request as a refresh.
        long maxTime = 0;
        if (visitHistoryResults.size() > 0) {
            maxTime = visitHistoryResults.get(visitHistoryResults.size() - 1)
                    .getEndTime();
        }
        getVisitHistoryResultsThread = new GetVisitHistoryResultsThread(
                getActivity(), LIMIT, maxTime, 0, listener);
        getVisitHistoryResultsThread.start();
    }

    @Override
    protected void onLazyLoadData() {
        // The first load goes through loadMore; with the list still empty its cursor is 0 and op
        // still holds op_refresh, so the page replaces the list.
        loadMore();
    }

    @Override
    public void onPrevLoadVisitHistory() {
        getParentActivity().showSpinnerDialog("加载数据中,请稍候..");
    }

    @Override
    public void onLoadVisitHistorySuccess(VisitHistoryDetail visitHistoryDetail, ArrayList<Template> templates) {
        // Only the failure callback closes the spinner shown by onPrevLoadVisitHistory; on success
        // it stays open until onPause closes it.
        Activity_Visit_History.start(this, visitHistoryDetail, templates);
    }

    @Override
    public void onLoadVisitHistoryFailed(String message) {
        getParentActivity().dismissSpinnerDialog();
        getParentActivity().showToast(message);
    }
}
