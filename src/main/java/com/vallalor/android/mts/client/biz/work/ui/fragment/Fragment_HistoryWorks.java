/*
 * Shows history works in a pull-to-refresh list, driven by HistoryWorksPresenter, which calls back
 * into this fragment as both its list view and its detail view. Building the view starts an
 * automatic refresh. A refresh replaces the works list, and load-more appends a page requested
 * with the last item's add time. Every outcome stops the list's refresh or load-more state and
 * closes any spinner. Local reply records delivered by the presenter decide which reply icon each
 * row shows, and they are also passed to the search screen. Tapping a row asks the presenter for
 * that work's detail, and success opens the detail screen with the transfer count saved from the
 * tap.
 */
package com.vallalor.android.mts.client.biz.work.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.work.layout.TagsView;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.model.protocal.WorkReplyLocal;
import com.vallalor.android.mts.client.biz.work.presenter.HistoryWorksPresenter;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_HistoryWorkDetail;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_WorkSearch;
import com.vallalor.android.mts.client.common.activity.BaseFragment;
import com.vallalor.android.mts.client.entity.biz.ReplyAndPraise;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.ViewUtils;
import com.vallalor.views.xpull.ExtendXListView;
import com.vallalor.views.xpull.Mode;
import com.vallalor.views.xpull.XListView;

import java.util.ArrayList;

import rx.Subscription;

public class Fragment_HistoryWorks extends BaseFragment implements HistoryWorksPresenter.HistoryWorkView, HistoryWorksPresenter.HistoryWorkDetailView {
    View view;
    ExtendXListView listView;
    HistoryWorksPresenter historyWorksPresenter;
    private TextView tvt_work_transfer;

    private LinearLayout btnSearch;

    /**
     * Only the refresh subscription is stored. Load-more and detail requests are not kept here, so
     * onDestroy can cancel only a pending refresh.
     */
    private Subscription mSubscription;

    /**
     * Every row shares this drawable and its replyDrawableNew sibling, and setDetail resets their
     * bounds each time it binds a row.
     */
    @BindDrawable(R.drawable.img_reply)
     Drawable replyDrawable;

    @BindDrawable(R.drawable.img_reply_new)
     Drawable replyDrawableNew;

    /**
     * Local reply records that isHasNewReply compares with server reply counts. They are replaced
     * as a whole by onGetWorkReplyFormLocalSuccess and sent to the search screen.
     */
    private ArrayList<WorkReplyLocal> workReplyList = new ArrayList<>();

    /**
     * True from initListView until the first refresh ends in success or any failure. While it is
     * true, onPrevRefreshHistoryWork shows no spinner.
     */
    private boolean isFirstRefresh = false;

    /**
     * Transfer count of the last tapped row, saved before the detail request so that
     * onLoadWorkDetailSuccess can pass it on. A second tap before the reply arrives overwrites it.
     */
    private int transferNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        historyWorksPresenter = new HistoryWorksPresenter(getActivity(), this, this, null);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is cached in view, so later calls return the same tree without
        // inflating or wiring the list again.
        if (view == null) {
            // Inflated without a parent, so no layout params from container are applied.
            view = getLayoutInflater().inflate(R.layout.fragment_works_history, null);

            btnSearch = (LinearLayout) view.findViewById(R.id.Layout_search);
            ViewUtils.clicks(btnSearch, onViewClickListener);
            listView = (ExtendXListView) view.findViewById(R.id.listView);
            // initListView ends with autoRefresh, so the first data request goes out as soon as
            // the view is built.
            initListView();

        }
        return view;
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compared by identity, because btnSearch is the only view routed to this listener.
            if (v == btnSearch) {
                switch2Activity(Activity_WorkSearch.class);
            }
        }
    };

    private void switch2Activity(Class<?> cls) {
        Intent intent = new Intent();
        // The search screen gets the current local reply records under the key workReplyList.
        intent.putParcelableArrayListExtra("workReplyList", workReplyList);
        intent.setClass(getActivity(), cls);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }


    private void initListView() {
        // Set before autoRefresh so that the first, automatic refresh runs without the spinner
        // dialog.
        isFirstRefresh = true;
        listView.setEmptyView(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(listViewListener);
        listView.setOnItemClickListener(onItemClickListener);
        // Only pull-to-refresh is enabled at first. A successful response that reports more pages
        // switches the list to BOTH.
        listView.setMode(Mode.REFRESH);
        listView.autoRefresh();
    }


    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Each refresh replaces the stored subscription, so only the latest one can be
            // cancelled in onDestroy.
            mSubscription = historyWorksPresenter.refreshHistoryWorks();
        }

        @Override
        public void onLoadMore() {
            // With no rows there is no last add time to page from, so load-more does nothing.
            if (works.size() > 0) {
                // Example: if the last row has add time 1500, the next page is requested with
                // 1500.
                long maxTime = works.get(works.size() - 1).getAddTime();
                historyWorksPresenter.loadMoreHistoryWorks(maxTime);
            }
        }
    };

    /**
     * Attaches the adapter if none is set, otherwise redraws the rows. The mode passed in decides
     * whether load-more stays available.
     */
    private void refreshListView(Mode mode) {
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setMode(mode);
    }

    @Override
    public void onPrevRefreshHistoryWork() {
        // The spinner appears only for refreshes after the first one.
        if (!isFirstRefresh) {
            getParentActivity().showSpinnerDialog("更新数据中,请稍候");
        }
    }

    @Override
    public void onGetWorkReplyFormLocalSuccess(ArrayList<WorkReplyLocal> workReplys) {
        // Clear followed by addAll keeps the same list object, and the incoming list itself is not
        // kept.
        this.workReplyList.clear();
        this.workReplyList.addAll(workReplys);
    }

    // A reply count differing from the locally stored count (first entry for the work) counts as new
    private boolean isHasNewReply(WorkResult workResult) {
        String workId = workResult.getId();
        int currentReplyNum = workResult.getReplyNumber();
        // A work with zero replies never gets the new-reply icon, even when it has no local
        // record.
        if (currentReplyNum == 0)
            return false;
        // With no local records, any work that has replies counts as new.
        if (workReplyList == null || workReplyList.isEmpty())
            return true;
        for (WorkReplyLocal reply : workReplyList) {
            if (reply.getWorkId().equals(workId)) {
                // The first record with a matching id decides. Example: server count 5 against
                // local 3 gives true, and 5 against 5 gives false. A work id not found in the
                // records counts as new.
                return reply.getReplyNum() != currentReplyNum;
            }
        }
        return true;
    }

    @Override
    public void onRefreshHistoryWorkTimeout() {
        // Also clears isFirstRefresh, so the spinner appears on later refreshes even when the
        // first refresh failed.
        stopRefresh();

        getParentActivity().dismissSpinnerDialog();
        getParentActivity().showToast(getParentActivity().getResources().getString((R.string.tips_timeout_network)));
    }

    @Override
    public void onRefreshHistoryWorkUnavaliableNetwork() {
        stopRefresh();

        getParentActivity().dismissSpinnerDialog();
        getParentActivity().showToast(getParentActivity().getResources().getString((R.string.tips_unavaliable_network)));
    }

    @Override
    public void onRefreshHistoryWorkError(String message) {
        stopRefresh();

        getParentActivity().dismissSpinnerDialog();
        getParentActivity().showToast(message);
    }

    /**
     * Shared by all three refresh failure callbacks. It calls the list's failure stop, then its
     * general stop, and ends the first-refresh phase.
     */
    private void stopRefresh() {
        listView.stopRefreshFailure();
        listView.stopRefresh();
        isFirstRefresh = false;
    }

    @Override
    public void onRefreshHistorySuccess(ArrayList<WorkResult> results, boolean haveMore) {
        // A refresh replaces the whole list, so rows added by earlier load-more calls are dropped.
        works.clear();
        works.addAll(results);

        // haveMore true gives BOTH, which enables load-more. false leaves only REFRESH, so the
        // last page stops further paging.
        refreshListView(haveMore ? Mode.BOTH : Mode.REFRESH);

        getParentActivity().dismissSpinnerDialog();
        listView.stopRefreshSuccess(works);
        listView.stopRefresh();

        // Records the current time as the list's last refresh time.
        listView.setRefreshTime(DateUtil.getTime());
        isFirstRefresh = false;
    }

    @Override
    public void onPrevLoadMoreHistoryWork() {
        // Unlike refresh, every load-more shows the spinner.
        getParentActivity().showSpinnerDialog("加载数据中,请稍候");
    }

    @Override
    public void onLoadMoreHistoryWorkTimeout() {
        listView.stopLoadMore();

        getParentActivity().dismissSpinnerDialog();
        getParentActivity().showToast(getParentActivity().getResources().getString((R.string.tips_timeout_network)));

    }

    @Override
    public void onLoadMoreHistoryWorkUnavaliableNetwork() {
        listView.stopLoadMore();

        getParentActivity().dismissSpinnerDialog();
        getParentActivity().showToast(getParentActivity().getResources().getString((R.string.tips_unavaliable_network)));
    }

    @Override
    public void onLoadMoreHistoryWorkError(String message) {
        listView.stopLoadMore();

        getParentActivity().dismissSpinnerDialog();
        getParentActivity().showToast(message);
    }

    @Override
    public void onLoadMoreHistorySuccess(ArrayList<WorkResult> results, boolean haveMore) {
        // Results are appended after the existing rows as received.
        works.addAll(results);

        refreshListView(haveMore ? Mode.BOTH : Mode.REFRESH);
        getParentActivity().dismissSpinnerDialog();
        listView.stopLoadMore();
    }

    @Override
    public void onPrevLoadWorkDetail() {
        getParentActivity().showSpinnerDialog("加载数据中,请稍候");
    }

    @Override
    public void onLoadWorkDetailError(String message) {
        getParentActivity().dismissSpinnerDialog();
        getParentActivity().showToast(message);
    }

    @Override
    public void onLoadWorkDetailSuccess(WorkResult result, Template template,ReplyAndPraise replyAndPraise) {
        getParentActivity().dismissSpinnerDialog();
        // transferNum comes from the row tapped in onItemClick, not from the detail result.
        Activity_HistoryWorkDetail.start(getParentActivity(),transferNum, result.getId(), template, replyAndPraise);
    }

    /**
     * Data behind the adapter. It is replaced on refresh, appended on load-more, and read by
     * onLoadMore for the last add time.
     */
    ArrayList<WorkResult> works = new ArrayList<>();

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Read through the parent, which maps the clicked position to an adapter item. A null
            // item is ignored.
            WorkResult result = (WorkResult) parent.getItemAtPosition(position);
            if (result == null)
                return;
            String workId = result.getId();
            transferNum =  result.getTransferNum();
            // The detail request needs both the work id and its template id. The answer arrives in
            // onLoadWorkDetailSuccess or onLoadWorkDetailError.
            historyWorksPresenter.loadWorkResultDetail(workId, result.getTemplateId());
        }
    };

    /**
     * Reads works directly. The item id is just the position, so ids shift whenever the list
     * changes.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return works.size();
        }

        @Override
        public Object getItem(int position) {
            return works.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Each row view is itself a ViewHolder, so a recycled convertView is cast back and
            // refilled instead of inflating again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
            } else {
                viewHolder = (ViewHolder) convertView;
            }
            viewHolder.setDetail(works.get(position));
            return viewHolder;
        }
    };


    class ViewHolder extends FrameLayout {
        TextView txv_name;
        TextView txv_code;
        TextView txv_time;
        TagsView tagsview;
        TextView txv_replyNum;
        TextView tvt_work_transfer;

        RelativeLayout layout_comment;

        public ViewHolder() {
            super(getActivity());
            // Inflated with this as the root, so the row layout's views become children of this
            // FrameLayout.
            View view = getLayoutInflater().inflate(R.layout.adapter_works_histories, this);
            txv_name = (TextView) view.findViewById(R.id.txv_name);
            txv_code = (TextView) view.findViewById(R.id.txv_code);
            txv_time = (TextView) view.findViewById(R.id.txv_time);
            tagsview = (TagsView) view.findViewById(R.id.tagsview);
            txv_replyNum = (TextView) view.findViewById(R.id.txv_replyNum);
            tvt_work_transfer = (TextView) view.findViewById(R.id.tvt_work_transfer);

            this.layout_comment = (RelativeLayout) view.findViewById(R.id.layout_comment);
        }

        public void setDetail(WorkResult workResult) {
            // The transfer label is shown only when the flag is exactly 1.
            if (workResult.getIsTransfer() == 1) {
                tvt_work_transfer.setVisibility(VISIBLE);
            } else {
                tvt_work_transfer.setVisibility(GONE);
            }
            txv_name.setText(workResult.getName());
            txv_code.setText(workResult.getWorkCode());
            txv_time.setText(DateUtil.getTimeFormat(workResult.getAddTime()));
            // Counts above 99 show as 99+. For example, 120 shows 99+ and 99 shows 99.
            txv_replyNum.setText(workResult.getReplyNumber() <= 99 ? workResult.getReplyNumber() + "" : "99+");

            if (isHasNewReply(workResult)) {
                // setCompoundDrawables draws only within bounds already set, so the bounds are
                // taken from the drawable's minimum size first.
                replyDrawableNew.setBounds(0, 0, replyDrawableNew.getMinimumWidth(), replyDrawableNew.getMinimumHeight());
                txv_replyNum.setCompoundDrawables(replyDrawableNew, null, null, null);
            } else {
                replyDrawable.setBounds(0, 0, replyDrawable.getMinimumWidth(), replyDrawable.getMinimumHeight());
                txv_replyNum.setCompoundDrawables(replyDrawable, null, null, null);
            }
            ArrayList<WorkFlowTag> tagList = workResult.getSelectedTags();
            // The tag view is hidden when the tag list is null or empty.
            if (tagList != null && !tagList.isEmpty()) {
                tagsview.setVisibility(VISIBLE);
                tagsview.setTags(tagList, null, true, false);
            } else {
                tagsview.setVisibility(GONE);
            }
            // The comment area is hidden for the sanitation variant, and nothing here makes it
            // visible again.
            if (VersionUtil.isSanitationVersion(getActivity())) {
                layout_comment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing a refresh that is still running keeps its results from reaching a
        // destroyed fragment.
        if(mSubscription!=null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        super.onDestroy();
    }
}
